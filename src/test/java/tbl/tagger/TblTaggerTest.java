/*
 * Runs TblTagger's main on standard input with a lexicon, one rule and guessing patterns, and
 * checks the word/tag lines it prints.
 */
package tbl.tagger;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tbl.MainRunner;

public class TblTaggerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tagsStdInWithLexiconGuessesAndRules() throws Exception {
		File dir = tmp.getRoot();
		String lex = MainRunner.write(dir, "lex.txt",
				"the -> DT 5\ndog -> NN 3\nrun -> VB 4 NN 2\ncan -> MD 2\n. -> . 3\n");
		String rules = MainRunner.write(dir, "rules.txt", "VB -> NN tag DT @ [ -1 ] .\n");
		// "Running" matches both patterns; the first line wins.
		String guesses = MainRunner.write(dir, "guesses.txt",
				"NNP [A-Z].*\nVBG [a-z]+ing\nVBG .*ing\n");
		// Single spaces, double spaces, a leading blank and a tab all separate tokens, and both
		// input lines feed one output stream, one token per line.
		String out = MainRunner.run("the dog can run .\n the  run\tRunning blorp\n",
				() -> TblTagger.main(new String[] {lex, rules, guesses}));
		// run stays VB after MD but becomes NN after DT by the rule; blorp is in neither the
		// lexicon nor the patterns and comes out NN.
		assertEquals("the/DT\ndog/NN\ncan/MD\nrun/VB\n./.\n"
				+ "the/DT\nrun/NN\nRunning/NNP\nblorp/NN\n", out.replace("\r", ""));
	}
}
