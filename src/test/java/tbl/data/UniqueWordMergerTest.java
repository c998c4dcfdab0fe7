/*
 * Feeds lines of count, word and tag to UniqueWordMerger's main, checks that each word's lines
 * merge into one lexicon line of tag-count pairs, and checks that SimpleLexicon reads that output.
 */
package tbl.data;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tbl.MainRunner;

public class UniqueWordMergerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mergesSortedCountsIntoLexiconLines() throws Exception {
		String out = MainRunner.run("      3 run NN\n      5 run VB\n      4 the DT\n",
				() -> UniqueWordMerger.main(new String[0]));
		// Carriage returns are dropped so that the check holds with either line separator.
		assertEquals("run -> NN 3 VB 5 \nthe -> DT 4 \n", out.replace("\r", ""));
		SimpleLexicon sl = new SimpleLexicon(MainRunner.write(tmp.getRoot(), "lex.txt", out));
		assertEquals("VB", sl.getTag4Tok("run"));
		assertEquals("DT", sl.getTag4Tok("the"));
	}
}
