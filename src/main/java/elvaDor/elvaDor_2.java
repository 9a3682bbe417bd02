package elvaDor;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads and writes hg18/<chr>.binary, a chain of blocks, each an int start, an int stop (1-based,
 * inclusive) and the bases between them packed 2 bits each, first base in the high bits.
 */
public class elvaDor_2 {
	
	public static String getSubseq(String chr, String strand, int query_start, int query_stop) throws FileNotFoundException, IOException
	{
		String result = new String();
		FileInputStream fis = new FileInputStream("hg18/" + chr + ".binary");
		DataInputStream dis = new DataInputStream(fis);
		int start = dis.readInt();				// read the first 4 byte: start;
		int stop = dis.readInt();				// read the next 4 byte: stop;
		// Bytes holding stop-start+1 bases; e.g. start 1, stop 10 gives floor(9/4)+1 = 3 bytes.
		int offset_stop = (int)Math.floor(((stop - start) / 4.0)) + 1;				//calculate block size store the bases
		// Ends at the latest on the closing block, whose stop is Integer.MAX_VALUE-1.
		while (query_start > stop)												//find the block containing the first bp
		{
			dis.skip(offset_stop);				//skip one block leaving the invalid cursor
			start = dis.readInt();				// read the next 4 byte: start;
			stop = dis.readInt();				// read the next 4 byte: stop
			offset_stop = (int)Math.floor(((stop - start) / 4.0)) + 1;			//calculate the next block size
		}
		if (query_start < start)
		{
			if (query_stop < start)
			{
				for (int i = query_start; i < query_stop + 1; i++)
				{
					result += "n";
				}
				dis.close();
				return result;
			}
			else
			{
				for (int i = query_start; i < start; i++)
				{
					result += "n";
				}
				query_start = start;			//update query_start
			}
		}
		// 1-based byte within the block; e.g. query_start-start = 5 gives byte 2, and the base's
		// index inside the bytes read is then 5-4 = 1.
		int offset_query_start = (int)Math.floor(((query_start - start) / 4.0)) + 1;
		int offset_query_stop = (int)Math.floor(((query_stop - start) / 4.0)) + 1;
		dis.skip(offset_query_start - 1);			//skip until the invalid cursor points to the char that contains the first bp.
		while (stop < query_stop)				//if the block doesn't containing the last bp
		{
			byte[] buffer = new byte[offset_stop - offset_query_start + 1];
			dis.read(buffer, 0, offset_stop - offset_query_start + 1);		//cursor move to the next block point
			result += byte_to_DNA(buffer, query_start - start - (offset_query_start - 1) * 4, stop - start - (offset_query_start - 1) * 4);
			
			start = dis.readInt();			//readInt: cursor move to the next 8s
			int previous_stop = stop;		//stop of previous block
			stop = dis.readInt();			//cursor to the next 4s
			// Positions between two blocks were 'n' in the source, so they come back as "n",
			// capped at query_stop.
			for (int i = previous_stop + 1; i <= Math.min(query_stop, start - 1); i++)
			{
				result += "n";
			}
			query_start = start;
			
			// Always 1 here, since query_start was just set to start.
			offset_query_start = (int)Math.floor(((query_start - start) / 4.0)) + 1;
			offset_stop = (int)Math.floor(((stop - start) / 4.0)) + 1;
			offset_query_stop = (int)Math.floor(((query_stop - start) / 4.0)) + 1;
		}
		int read_bytes = offset_query_stop - offset_query_start + 1;
		if (read_bytes > 0)
		{
			byte[] buffer = new byte[read_bytes];
			dis.read(buffer, 0, read_bytes);			//cursor move to the next block point
			result += byte_to_DNA(buffer, query_start - start - (offset_query_start - 1) * 4, query_stop - start - (offset_query_start - 1) * 4);
		}
		dis.close();
		if (strand.equals("-"))
		{
			String reverse = new StringBuffer(result).reverse().toString();
			// The placeholders keep the second swap of each pair from undoing the first; "n" is
			// left as is.
			reverse = reverse.replace("c", "@");
			reverse = reverse.replace("g", "c");
			reverse = reverse.replace("@", "g");
			reverse = reverse.replace("a", "#");
			reverse = reverse.replace("t", "a");
			reverse = reverse.replace("#", "t");
			result = reverse;
		}
		return result;
	}
	static String byte_to_DNA(byte[] bytes, int offset_start, int offset_stop)
	{
		String result = "";
		for (int i = 0; i < bytes.length; i++)
		{
			String byte_str = byte2Str(bytes[i]);
			for (int j = 0; j < 8; j+=2)
			{
				if (byte_str.substring(j, j + 2).equals("00"))
				{
					result += "a";
				}
				else if (byte_str.substring(j, j + 2).equals("01"))
				{
					result += "c";
				}
				else if (byte_str.substring(j, j + 2).equals("10"))
				{
					result += "g";
				}
				else if (byte_str.substring(j, j + 2).equals("11"))
				{
					result += "t";
				}
			}
			// Stops decoding once the last wanted base is present.
			if (result.length() > offset_stop)			//if the result.length is beyond the stop location, break out of the loop
			{
				break;
			}
		}
		// The "11" padding of a block's last byte decodes as "t" and is cut off here.
		return result.substring(offset_start, Math.min(result.length(), offset_stop + 1));		//substring is not inclusive.
	}
	static String byte2Str(byte myb)
	{
		String result = "";
		for (int i = 0; i < 8; i++)
		{
			if ((myb & 128) == 0)
			{
				result += "0";
			}
			else
			{
				result += "1";
			}
			myb <<= 1;
		}
		return result;
	}
	public static void write_byte(String chr) throws FileNotFoundException, IOException
	{
		BufferedReader br = new BufferedReader(new FileReader("hg18/" + chr + ".fa"), 4194304);
		FileOutputStream fos = new FileOutputStream("hg18/" + chr + ".binary");
		DataOutputStream dos = new DataOutputStream(fos);
		int start = 1;
		// Skips the FASTA header line.
		String line = br.readLine();
		StringBuilder seq = new StringBuilder();
		while ((line = br.readLine()) != null)
		{
			line = line.toLowerCase();
			int N_start = line.indexOf('n');
			if (N_start < 0)
			{
				seq.append(line);
			}
			else			//If N exists
			{
				for (int char_no = 0; char_no < line.length(); char_no++)
				{
					if (line.charAt(char_no) != 'n')
					{
						seq.append(line.charAt(char_no));
						continue;
					}
					else
					{
						if (seq.length() > 0)
						{
							seq_write(start, seq, dos);		//write sequence into binary file
							start += seq.length();
							seq.setLength(0);
						}
						// Counts each 'n' so later blocks keep their genome coordinates.
						start++;
					}
				}
			}
		}
		seq_write(start, seq, dos);
		// Closing block that bounds the block search in getSubseq.
		dos.writeInt(Integer.MAX_VALUE);
		dos.writeInt(Integer.MAX_VALUE-1);
		dos.close();
		br.close();
	}
	private static void seq_write(int start, StringBuilder seq, DataOutputStream dos) throws IOException
	{
		int stop = start + seq.length() - 1;
		dos.writeInt(start);
		dos.writeInt(stop);
		String byte_string = "";
		for (int i = 0; i < seq.length(); i++)
		{
			if (seq.charAt(i) == 'a')
			{
				byte_string += "00";
			}
			else if (seq.charAt(i) == 'c')
			{
				byte_string += "01";
			}
			else if (seq.charAt(i) == 'g')
			{
				byte_string += "10";
			}
			else if (seq.charAt(i) == 't')
			{
				byte_string += "11";
			}
			else
			{
				System.out.println("ERROR\n");
			}
			if (byte_string.length() == 8)
			{
				// Parsed as short because values up to 255 overflow a byte; write keeps the low 8 bits.
				dos.write(Short.parseShort(byte_string, 2));
				byte_string = "";
			}
		}
		//if there are left bases, which cannot make up a byte, we pad with "11"
		if (byte_string.length() > 0)
		{
			while (byte_string.length() < 8)
			{
				byte_string += "11";
			}
			dos.write(Short.parseShort(byte_string, 2));
		}
	}
}
