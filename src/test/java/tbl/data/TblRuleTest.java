/*
 * Tests TblRule parsing, display, application and impact, and supplies the WORKING and GOLD
 * corpora and the tagged helper that other test classes share.
 */
package tbl.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

import tbl.MainRunner;

public class TblRuleTest {

	/** Working tags; a rule VB -> NN after DT fixes run and walk, breaks fly, and leaves cut. */
	static final String WORKING = "the DT\nrun VB\na DT\nwalk VB\nthe DT\nfly VB\n"
			+ "we PRP\nrun VB\nthe DT\ncut VB";
	static final String GOLD = "the DT\nrun NN\na DT\nwalk NN\nthe DT\nfly VB\n"
			+ "we PRP\nrun VB\nthe DT\ncut JJ";

	/**
	 * Builds a corpus version from word-tag lines and interns its tags in the given symbol table;
	 * tests pass one table to every corpus they compare.
	 */
	public static CorpusVersion tagged(BasicSymbolTable bst, String lines) {
		CorpusVersion cv = new CorpusVersion(bst, new int[0], null);
		cv.setTextBuffer(Arrays.asList(lines.split("\n")));
		cv.internTaggedCorpus();
		return cv;
	}

	@Test
	public void mainPrintsParsedRuleBack() throws Exception {
		String out = MainRunner.run("", () -> TblRule.main(new String[0]));
		// Newlines surround the expected text, so the parsed rule must print on a line of its own.
		assertTrue(out.contains("\nJJ -> NN tag DT @ [ -1 ] & tag VB @ [ 1 ] .\n"));
	}

	@Test
	public void offsetsMayBeSeparatedByCommaAndSpace() throws Exception {
		BasicSymbolTable bst = new BasicSymbolTable();
		TblRule rule = TblRule.parseRule("VB -> NN tag DT @ [ -1, 1 ] .", new TreeSet<String>(), bst);
		// Display joins offsets with single spaces, whatever separators were parsed.
		assertEquals("VB -> NN tag DT @ [ -1 1 ] .", rule.display(bst));
	}

	@Test
	public void linesWithoutConditionsDoNotParse() {
		// One line has no conditions, and the other has no arrow or final dot; each must throw
		// ParseException, or fail reports the line.
		for (String line : new String[] {"JJ -> NN .", "JJ NN"}) {
			try {
				TblRule.parseRule(line, new TreeSet<String>(), new BasicSymbolTable());
				fail(line);
			} catch (ParseException expected) {
			}
		}
	}

	@Test
	public void appliesOnlyWhereFromTagAndConditionsHold() throws Exception {
		BasicSymbolTable bst = new BasicSymbolTable();
		CorpusVersion working = tagged(bst, WORKING);
		ConfusionMatrix cm = new ConfusionMatrix(working, tagged(bst, GOLD), bst.size());
		TblRule rule = TblRule.parseRule("VB -> NN tag DT @ [ -1 ] .", new TreeSet<String>(), bst);
		// Each VB after DT becomes NN (run, walk, fly and cut), while run after PRP stays VB.
		String changed = "[DT, NN, DT, NN, DT, NN, PRP, VB, DT, NN]";
		assertEquals(changed, rule.applyToCorpusVersion(working).getTagSeq().toString());
		assertEquals(changed, rule.applyToCorpusVersion(working, cm).getTagSeq().toString());
		// Neither application changes the tags of the working corpus itself.
		assertEquals("[DT, VB, DT, VB, DT, VB, PRP, VB, DT, VB]", working.getTagSeq().toString());
	}

	@Test
	public void impactIsFixesMinusBreakages() throws Exception {
		BasicSymbolTable bst = new BasicSymbolTable();
		CorpusVersion working = tagged(bst, WORKING);
		CorpusVersion gold = tagged(bst, GOLD);
		ConfusionMatrix cm = new ConfusionMatrix(working, gold, bst.size());
		TblRule rule = TblRule.parseRule("VB -> NN tag DT @ [ -1 ] .", new TreeSet<String>(), bst);
		// The rule fixes run and walk (+2), breaks fly (-1) and turns cut from one error into
		// another (0), so the impact is 1.
		assertEquals(1, rule.impactOnCorpusVersion(working, cm, gold));
	}
}
