/*
 * Checks that instantiating a template for one from/to tag pair gives one rule for each
 * combination of tags seen at the template's offsets around the tokens in that error, and no rule
 * for a template without an arrow.
 */
package tbl.learner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import tbl.data.BasicSymbolTable;
import tbl.data.ConfusionMatrix;
import tbl.data.CorpusVersion;
import tbl.data.TblRule;
import tbl.data.TblRuleTest;

public class TblRuleTemplateTest {

	@Test
	public void instantiatesOneRulePerCombinationOfValues() {
		BasicSymbolTable bst = new BasicSymbolTable();
		CorpusVersion working = TblRuleTest.tagged(bst,
				"the VB\nrun VB\nfast RB\na DT\nrun VB\nnow RB\nmy PRP$\nrun VB\nhome NN");
		CorpusVersion gold = TblRuleTest.tagged(bst,
				"the DT\nrun NN\nfast RB\na DT\nrun NN\nnow RB\nmy PRP$\nrun NN\nhome NN");
		ConfusionMatrix cm = new ConfusionMatrix(working, gold, bst.size());
		// vb and nn are the symbol numbers of the error pair that the rules are instantiated for.
		int vb = bst.string2int("VB");
		int nn = bst.string2int("NN");

		TblRuleTemplate template = new TblRuleTemplate(cm, working);
		template.parseTemplate("A -> B tag C @ [ -1 ] & tag D @ [ 1 ] .");
		Set<String> rules = new TreeSet<String>();
		for (TblRule rule : template.instantiateRules(vb, nn)) {
			rules.add(rule.display(bst));
		}
		// Tags at -1 are VB, DT and PRP$; at +1, RB and NN.
		assertEquals(6, rules.size());
		// Six comes from 3 values at -1 times 2 at +1, which is more than the three run tokens in
		// error; this PRP$/NN pair is the one the third run actually has.
		assertTrue(rules.contains("VB -> NN tag PRP$ @ [ -1 ] & tag NN @ [ 1 ] ."));

		TblRuleTemplate notTemplate = new TblRuleTemplate(cm, working);
		notTemplate.parseTemplate("tag C @ [ -1 ] .");
		// A template with no arrow part instantiates no rules.
		assertEquals(0, notTemplate.instantiateRules(vb, nn).size());
	}
}
