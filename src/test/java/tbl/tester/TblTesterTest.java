/*
 * Runs TblTester's main on a directory with a word-tag lexicon, an empty rule file, guesses and a
 * gold corpus, and checks the tagged copy written beside the corpus and the accuracy printed.
 */
package tbl.tester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tbl.MainRunner;

public class TblTesterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesTaggedCorpusAndPrintsAccuracy() throws Exception {
		File dir = tmp.getRoot();
		// UH occurs on the first lexicon line only.
		MainRunner.write(dir, "lex.txt", "alas UH\nthe DT\nrun VB\nwalk NN\ndogs NNS\n");
		MainRunner.write(dir, "rules.txt", "");
		MainRunner.write(dir, "guesses.txt", "NNS [a-z]+s\n");
		MainRunner.write(dir, "corpus.txt", "alas UH\nthe DT\nrun NN\ncats NNS\n");
		String out = MainRunner.run("", () -> TblTester.main(new String[] {
				dir.getPath() + "/", "lex.txt", "rules.txt", "guesses.txt", "corpus.txt"}));
		// run takes VB from the lexicon although gold has NN, and cats is unknown, so the NNS
		// pattern tags it.
		assertEquals(Arrays.asList("alas UH", "the DT", "run VB", "cats NNS"),
				Files.readAllLines(new File(dir, "corpus.txt.tagged").toPath()));
		// Three of the four tags match gold, so 3 / 4 = 0.75.
		assertTrue(out.contains("Tagging performance on this corpus is 0.75"));
	}
}
