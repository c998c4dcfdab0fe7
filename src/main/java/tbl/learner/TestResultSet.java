/*
 * Keeps test results in a TreeSet ordered by TestResults' natural ordering, so results that
 * compare equal are kept only once.
 */
package tbl.learner;

import java.util.Iterator;
import java.util.TreeSet;

public class TestResultSet {
	TreeSet<TestResults> theRankedResults = new TreeSet<TestResults>();
	
	public void add(TestResults tr) {
		theRankedResults.add(tr);
	}
	
	public Iterator<TestResults> iterator() { return theRankedResults.iterator(); }
	
	/**
	 * Returns the gain of the first result in that order, or -1 when the set is empty.
	 */
	public int bestGainInSet() {
            Iterator<TestResults> it = iterator();
		if (it.hasNext()) {
			TestResults best = it.next();
			return best.getRuleGain();
		}
		else return -1;
	}
}
