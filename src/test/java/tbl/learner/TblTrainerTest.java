/*
 * Runs TblTrainer end to end on bundled data and on a small hand-built corpus, checking that the
 * learned rules parse, raise accuracy over the baseline tagging, and come out in an order that
 * shows later cycles see what earlier rules changed; it also checks TestResultSet's best gain.
 */
package tbl.learner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tbl.MainRunner;
import tbl.data.BasicSymbolTable;
import tbl.data.ConditionList;
import tbl.data.ConfusionMatrix;
import tbl.data.CorpusVersion;
import tbl.data.TblRule;
import tbl.tagger.TblTagger;
import tbl.tester.TblTester;

public class TblTrainerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void learnsRulesThatRaiseAccuracy() throws Exception {
		File dir = tmp.getRoot();
		// The trainer and the tagger read files from one directory, so the bundled corpus,
		// templates and guesses are copied into the temporary folder first.
		for (String name : new String[] {"corpus.txt", "templates.txt", "guesses.txt"}) {
			try (InputStream in = getClass().getResourceAsStream("/data/" + name)) {
				Files.copy(in, new File(dir, name).toPath());
			}
		}
		// The directory argument is joined directly to each file name, so it ends with a
		// separator; the trainer writes lexicon.txt and rules.txt, which the tagger below reads.
		MainRunner.run("", () -> TblTrainer.main(new String[] {dir.getPath() + "/",
				"corpus.txt", "templates.txt", "lexicon.txt", "rules.txt"}));
		List<String> ruleLines = Files.readAllLines(new File(dir, "rules.txt").toPath());
		assertFalse(ruleLines.isEmpty());
		for (String line : ruleLines) {
			// Each learned line must parse back; a ParseException fails the test.
			TblRule.parseRule(line, new HashSet<String>(), new BasicSymbolTable());
		}

		String path = dir.getPath() + "/";
		TblTagger tagger = new TblTagger(path + "lexicon.txt", path + "rules.txt",
				path + "guesses.txt");
		CorpusVersion tagged = tagger.tag(path + "corpus.txt");
		CorpusVersion gold = TblTester.readCorpus(path + "corpus.txt", tagger.get_bst(),
				tagger.get_symbolicLexicon());
		// initial reads the same corpus and interns it as untagged, giving the baseline that the
		// learned rules must beat.
		CorpusVersion initial = new CorpusVersion(tagger.get_bst(),
				tagger.get_symbolicLexicon(), null);
		initial.readCorpusFile(path + "corpus.txt");
		initial.internUntaggedCorpus();
		int tagSetSize = tagger.get_tagSetSize();
		assertTrue(new ConfusionMatrix(tagged, gold, tagSetSize).getAccuracy()
				> new ConfusionMatrix(initial, gold, tagSetSize).getAccuracy());
	}

	@Test
	public void laterCyclesFindErrorsMadeByEarlierRules() throws Exception {
		File dir = tmp.getRoot();
		// The first rule also changes v, an error no initial tag shows.
		MainRunner.write(dir, "corpus.txt", "p P\nw B\np P\nw B\np P\nw B\np P\nv A\n"
				+ "q Q\nw A\nq Q\nw A\nq Q\nw A\nq Q\nw A\n");
		MainRunner.write(dir, "templates.txt", "A -> B tag C @ [ -1 ] .\nA -> B word C @ [ 0 ] .\n");
		MainRunner.run("", () -> TblTrainer.main(new String[] {dir.getPath() + "/",
				"corpus.txt", "templates.txt", "lexicon.txt", "rules.txt"}));
		// w is A four times and B three times; the first rule fixes the three w after P and breaks
		// v, gaining 3 - 1 = 2, and only after that change does the second rule find v.
		assertEquals(Arrays.asList("A -> B tag P @ [ -1 ] .", "B -> A word v @ [ 0 ] ."),
				Files.readAllLines(new File(dir, "rules.txt").toPath()));
	}

	@Test
	public void bestGainIsHighestOrMinusOneWhenEmpty() {
		TestResultSet set = new TestResultSet();
		assertEquals(-1, set.bestGainInSet());
		for (int gain : new int[] {2, 7, 4}) {
			set.add(new TestResults(new TblRule(1, 2, new ConditionList()), gain));
		}
		// The result is the highest gain added, 7, not the last one, 4.
		assertEquals(7, set.bestGainInSet());
	}
}
