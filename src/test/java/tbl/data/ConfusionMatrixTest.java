/*
 * Checks ConfusionMatrix against TblRuleTest's shared working and gold corpora: first the
 * accuracy, then error classes taken largest first, with each class found added to the prohibited
 * set until none is left.
 */
package tbl.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ConfusionMatrixTest {

	@Test
	public void accuracyAndLargestErrorClass() {
		BasicSymbolTable bst = new BasicSymbolTable();
		CorpusVersion working = TblRuleTest.tagged(bst, TblRuleTest.WORKING);
		CorpusVersion gold = TblRuleTest.tagged(bst, TblRuleTest.GOLD);
		ConfusionMatrix cm = new ConfusionMatrix(working, gold, bst.size());
		// Seven of the ten tokens agree with gold; run, walk and cut are wrong, so 7 / 10 = 0.7.
		assertEquals(0.7, cm.getAccuracy(), 1e-9);

		Set<ErrorData> prohibited = new HashSet<ErrorData>();
		ErrorData largest = cm.getLargestErrorClass(prohibited);
		// The largest class is the two VB tokens whose gold tag is NN, ahead of the single VB
		// whose gold tag is JJ.
		assertEquals("VB NN 2", bst.int2String(largest.getFromTag()) + " "
				+ bst.int2String(largest.getToTag()) + " " + largest.getFreq());
		prohibited.add(largest);
		ErrorData next = cm.getLargestErrorClass(prohibited);
		assertEquals("JJ", bst.int2String(next.getToTag()));
		prohibited.add(next);
		assertNull(cm.getLargestErrorClass(prohibited));

		// A corpus compared with itself has no error class, so the result is null even with
		// nothing prohibited.
		assertNull(new ConfusionMatrix(gold, gold, bst.size())
				.getLargestErrorClass(new HashSet<ErrorData>()));
	}
}
