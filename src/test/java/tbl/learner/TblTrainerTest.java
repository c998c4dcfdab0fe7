package tbl.learner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tbl.MainRunner;
import tbl.data.BasicSymbolTable;
import tbl.data.ConditionList;
import tbl.data.ConfusionMatrix;
import tbl.data.CorpusVersion;
import tbl.data.SimpleLexicon;
import tbl.data.TblRule;

public class TblTrainerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void learnsRulesThatRaiseAccuracy() throws Exception {
		File dir = tmp.getRoot();
		for (String name : new String[] {"corpus.txt", "templates.txt"}) {
			try (InputStream in = getClass().getResourceAsStream("/data/" + name)) {
				Files.copy(in, new File(dir, name).toPath());
			}
		}
		MainRunner.run("", () -> TblTrainer.main(new String[] {dir.getPath() + "/",
				"corpus.txt", "templates.txt", "lexicon.txt", "rules.txt"}));
		List<String> ruleLines = Files.readAllLines(new File(dir, "rules.txt").toPath());
		assertFalse(ruleLines.isEmpty());

		BasicSymbolTable bst = new BasicSymbolTable();
		SimpleLexicon lexicon = new SimpleLexicon(new File(dir, "lexicon.txt").getPath());
		// As in TblTagger, rules are parsed first so that their tags join the tag set.
		List<TblRule> rules = new LinkedList<TblRule>();
		for (String line : ruleLines) {
			rules.add(TblRule.parseRule(line, lexicon.getTagSet(), bst));
		}
		int tagSetSize = lexicon.internTagSet(bst);
		lexicon.internLexicalItems(bst);
		int[] symLex = lexicon.getSymbolicLexicon(bst);
		String corpus = new File(dir, "corpus.txt").getPath();
		CorpusVersion gold = new CorpusVersion(bst, symLex, null);
		gold.readCorpusFile(corpus);
		gold.internTaggedCorpus();
		CorpusVersion cv = new CorpusVersion(bst, symLex, null);
		cv.readCorpusFile(corpus);
		cv.internUntaggedCorpus();
		double initial = new ConfusionMatrix(cv, gold, tagSetSize).getAccuracy();
		for (TblRule rule : rules) {
			cv = rule.applyToCorpusVersion(cv);
		}
		assertTrue(new ConfusionMatrix(cv, gold, tagSetSize).getAccuracy() > initial);
	}

	@Test
	public void bestGainIsHighestOrMinusOneWhenEmpty() {
		TestResultSet set = new TestResultSet();
		assertEquals(-1, set.bestGainInSet());
		for (int gain : new int[] {2, 7, 4}) {
			set.add(new TestResults(new TblRule(1, 2, new ConditionList()), gain));
		}
		assertEquals(7, set.bestGainInSet());
	}
}
