/*
 * Checks that write_byte packs a FASTA file into blocks of start, stop and 2-bit bases around N
 * runs. It also checks that getSubseq reads bases back from the .binary file that pack writes
 * first.
 */
package elvaDor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class elvaDor_2Test {

	// Writes hg18/<chr>.fa (under target/, Surefire's working directory) and packs it.
	static void pack(String chr, String fasta) throws Exception
	{
		Files.createDirectories(Path.of("hg18"));
		Files.writeString(Path.of("hg18", chr + ".fa"), fasta);
		elvaDor_2.write_byte(chr);
	}

	@Test
	void writesBlocksAroundAnNRun() throws Exception
	{
		// acgtac at 1..6, nn at 7..8, ttgca at 9..13.
		pack("pack", ">pack\nACGTAC\nNNttgca\n");
		// Two blocks of 4+4+2 bytes plus an 8-byte end marker make 28 bytes.
		ByteBuffer expected = ByteBuffer.allocate(28);
		// Bases map a=00, c=01, g=10, t=11, high bits first, and unused bits in a block's last
		// byte are 1s.
		expected.putInt(1).putInt(6).put((byte) 0b00011011).put((byte) 0b00011111);
		expected.putInt(9).putInt(13).put((byte) 0b11111001).put((byte) 0b00111111);
		expected.putInt(Integer.MAX_VALUE).putInt(Integer.MAX_VALUE - 1);
		assertArrayEquals(expected.array(), Files.readAllBytes(Path.of("hg18", "pack.binary")));
	}

	@Test
	void readsAcrossAGapOnBothStrands() throws Exception
	{
		pack("cross", ">cross\nACGTAC\nNNttgca\n");
		assertEquals("acnntt", elvaDor_2.getSubseq("cross", "+", 5, 10));
		// The minus strand reverses and complements positions 5..10, so acnntt becomes aanngt.
		assertEquals("aanngt", elvaDor_2.getSubseq("cross", "-", 5, 10));
	}

	@Test
	void fillsOutsideBlocksWithNAndCutsInsideBytes() throws Exception
	{
		// nn at 1..2, acgtacgta at 3..11, nnn at 12..14, ccgg at 15..18.
		pack("rules", ">rules\nNNACGTacgta\nNNNCCGG\n");
		assertEquals("nn", elvaDor_2.getSubseq("rules", "+", 1, 2));
		assertEquals("nnn", elvaDor_2.getSubseq("rules", "+", 12, 14));
		// Positions past the last block read as n.
		assertEquals("nnn", elvaDor_2.getSubseq("rules", "+", 19, 21));
		// Position 5 is the third base of the block's first byte, so reading starts mid-byte.
		assertEquals("gtacg", elvaDor_2.getSubseq("rules", "+", 5, 9));
	}
}
