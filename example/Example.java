import elvaDor.elvaDor_2;

/** Packs hg18/<chr>.fa into hg18/<chr>.binary, then prints bases start..stop of the given strand. */
public class Example {
	public static void main(String[] args) throws Exception {
		elvaDor_2.write_byte(args[0]);
		System.out.println(elvaDor_2.getSubseq(args[0], args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3])));
	}
}
