package tbl.learner;

import tbl.data.TblRule;

/**
 * A candidate rule with its gain. Ordered by gain, highest first; equal gains compare equal.
 */
public class TestResults implements Comparable<TestResults> {
	private TblRule _rule;
	private int _ruleGain;
	
	public TestResults(TblRule rule, int ruleGain) {
		_rule = rule;
		_ruleGain = ruleGain;
	}
	
	public TblRule getRule() { return _rule; }
	
	public int getRuleGain() { return _ruleGain; }
	
	public int compareTo(TestResults other) {
		return Integer.compare(other.getRuleGain(), _ruleGain);
	}
}
