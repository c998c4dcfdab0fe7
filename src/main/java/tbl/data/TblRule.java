/*
 * Represents a tag-rewriting rule: a position tagged with the from-tag gets the to-tag when every
 * condition in its list holds there. parseRule builds one from a text line, adding tag names to a
 * caller's lexicon and interning names as integers through a BasicSymbolTable.
 * impactOnCorpusVersion scores the rule against a gold corpus, visiting only the positions the
 * confusion matrix lists for the from-tag. It stores the counts that getNetImpact reads, so that
 * value reflects only the most recent scoring. applyToCorpusVersion rewrites tags in the result of
 * cv.makeCopy() and returns that.
 */
package tbl.data;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Basic object that represents a rule or transformation.
 * 
 */
public class TblRule {
	/**
	 * Interned symbol ids: a position must carry _fromTag for the rule to fire, and it then
	 * receives _toTag.
	 */
	int _fromTag;
	int _toTag;
	/**
	 * The conditions are joined by AND, and their order counts in equals.
	 */
	List<RuleCondition> _conds;
	
	/**
	 * Both counts start at zero and are overwritten by each impactOnCorpusVersion call, so
	 * getNetImpact returns 0 until the rule has been scored.
	 */
	int _changesForBetter = 0;
	int _changesForWorse = 0;
	
	BasicSymbolTable _bst = null;
	
	/**
	 * Group 1 is the from-tag, group 2 the to-tag and group 3 the condition text, which needs at
	 * least one whitespace character before it.
	 */
	private static final String RULE_PATTERN_STRING = "(\\S+)\\s*->\\s*(\\S+)\\s+(.+)";
	private static Pattern RULE_PATTERN
	= Pattern.compile(RULE_PATTERN_STRING);
	/**
	 * For "tag DT @ [ -1 ] & tag VB @ [ 1 ] ." group 1 is "tag", group 2 "DT", group 3 "-1 " and
	 * group 4 the remainder "tag VB @ [ 1 ] .". Offsets may use only the digits 0 to 3, minus
	 * signs, commas and spaces.
	 */
	private static final String RULE_CONDITION_PATTERN_STRING
	= "\\s*(word|tag)\\s+(\\S+)\\s+@\\s+\\[\\s*([-0123, ]+)\\s*\\]\\s*[&.]\\s*(.*)";
	private static Pattern RULE_CONDITION_PATTERN =
			Pattern.compile(RULE_CONDITION_PATTERN_STRING);
	
	/**
	 * Keeps the caller's list object itself, and _bst stays null.
	 */
	public TblRule(int fromTag, int toTag, List<RuleCondition> conds) {
		_fromTag = fromTag;
		_toTag = toTag;
		_conds = conds;
	}
	
	/**
	 * Starts with no conditions; both tags stay 0 until they are set.
	 */
	public TblRule(BasicSymbolTable bst) {
		_bst = bst;
		_conds = new LinkedList<RuleCondition>();
	}
	
	public List<RuleCondition> getConds() {
		return _conds;
	}
	public int getNetImpact() {
		return _changesForBetter - _changesForWorse;
	}
	/**
	 * Wraps the single condition in a new one-element list.
	 */
	public TblRule(int fromTag, int toTag, RuleCondition aCond) {
		_fromTag = fromTag;
		_toTag = toTag;
		_conds = new LinkedList<RuleCondition>();
		_conds.add(aCond);
	}
	
	/**
	 * Throws ParseException when the whole line fails RULE_PATTERN or the first condition fails to
	 * match. A later condition that fails to match just ends parsing, and the conditions read
	 * before it are kept.
	 */
	public static TblRule parseRule(String ruleLine,
			Set<String> lexicon,
			BasicSymbolTable bst)
					throws ParseException {
		// Rule line looks like:
		// JJ -> NN tag DT @ [ -1 ] & tag VB @ [ 1 ] .
		ConditionList conds = new ConditionList();
		String fromTagStr = "";
		String toTagStr = "";
		Matcher m = RULE_PATTERN.matcher(ruleLine);
		if (m.matches()) {
			fromTagStr = m.group(1);
			lexicon.add(fromTagStr);
			toTagStr = m.group(2);
			lexicon.add(toTagStr);
			String condLine = m.group(3);
			
			Matcher condMatcher = RULE_CONDITION_PATTERN.matcher(condLine);
			// Only the first condition is required; later ones are read by the loop until the
			// remainder stops matching.
			if(!condMatcher.matches()) { throw new ParseException("No conditions parsed",1); }
			while (condMatcher.matches()) {
				String featStr = condMatcher.group(1);
				String valStr = condMatcher.group(2);
				// Only tag values go into the lexicon; word values are interned but not added.
				if (featStr.equals("tag")) { lexicon.add(valStr); }
				String locStrSet = condMatcher.group(3);
				condLine = condMatcher.group(4);
				// Group 3 can end in a space; split drops trailing empty strings, so "-1 " yields
				// the single offset -1, and "-1, 1" yields -1 and 1.
				String[] locStrs = locStrSet.split("[ ,]+");
				short[] locs = new short[locStrs.length];
				for (int i = 0; i < locStrs.length; i++) {
					// Any token the pattern admits but that is not a number, such as a lone "-",
					// makes Short.parseShort throw NumberFormatException rather than
					// ParseException.
					locs[i] = Short.parseShort(locStrs[i]);
				}
				conds.add(new RuleCondition(bst.string2int(featStr),
						bst.string2int(valStr), locs));
				// The remainder after "&" or "." is matched again; after the final "." it is
				// empty, so the match fails and the loop ends.
				condMatcher = RULE_CONDITION_PATTERN.matcher(condLine);
				
			}
		}
		else { throw new ParseException("Rule Template Pattern failed to match",1); }
		
		TblRule newRule = new TblRule(bst.string2int(fromTagStr),
				bst.string2int(toTagStr),
				conds);
		if (newRule != null) {
			return newRule;
		}
		else { throw new ParseException("Unable to construct a TblRule",1); }
	}
	
	/**
	 * 
	 * @param cv
	 * @return cv with this rule applied (slow)
	 */
	public  CorpusVersion applyToCorpusVersion(CorpusVersion cv) {
		// Every corpus position is scanned. Conditions are tested on result, so a tag rewritten at
		// an earlier position can make or break a match at a later one.
		CorpusVersion result = cv.makeCopy();
		for (int i = 0; i < result.getCorpusSize(); i++) {
			if (result.tagAt(i) == _fromTag
					&& conditionsApplyAtPosition(result, i)) {
				result.setTagAt(i, _toTag);
			}
		}
		return result;
	}
	
	/**
	 * 
	 * @param cv
	 * @return cv with this rule applied (faster)
	 */
	public  CorpusVersion applyToCorpusVersion(CorpusVersion cv, ConfusionMatrix cm ) {
		CorpusVersion result = cv.makeCopy();
		Set<Integer> fixes = null;
		// Only positions in the confusion matrix row for _fromTag are visited, one token set per
		// column 0..getSize()-1. The tag is still checked, because result may already have changed
		// at that position.
		for (int i = 0; i < cm.getSize(); i++) {
			fixes = cm.getTokenSet(_fromTag, i);
			for (Integer pos : fixes) {
				if (result.tagAt(pos) == _fromTag
						&& conditionsApplyAtPosition(result, pos)) {
					result.setTagAt(pos, _toTag);
				}
			}
		}
		return result;
	}
	
	/**
	 * 
	 * @param workingCorpus
	 * @return benefit of applying this rule to workingCorpus: the number of
	 * correct fixes minus the number of incorrect ones; if negative, applying
	 * to workingCorpus would make things worse.
	 */
	public int impactOnCorpusVersion(CorpusVersion workingCorpus,
			ConfusionMatrix cm,
			CorpusVersion goldCorpus) {
		// For example, if the rule fires at 5 positions, 2 of them already match gold and 3 have
		// gold equal to _toTag, the result is 3 - 2 = 1. A position where gold is some third tag
		// counts in neither total.
		int changesForBetter = 0;
		int changesForWorse = 0;
		Set<Integer> fixes = null;
		for (int i = 0; i < cm.getSize(); i++) {
			fixes = cm.getTokenSet(_fromTag, i);
			for (Integer pos : fixes) {
				
				if (workingCorpus.tagAt(pos) == _fromTag
						&& conditionsApplyAtPosition(workingCorpus, pos)) {
					
					if (workingCorpus.tagAt(pos) == goldCorpus.tagAt(pos)) {
						// incorrect "fix"
						changesForWorse++;
					} else if (goldCorpus.tagAt(pos) == _toTag) {
						// correct fix
						changesForBetter++;
					}
				}
			}
		}
		_changesForBetter = changesForBetter;
		_changesForWorse = changesForWorse;
		return changesForBetter - changesForWorse;
	}
	
	/**
	 * 
	 * @param wc the corpus version to test
	 * @param pos the position where we are evaluating applicability
	 * @return true if all conditions apply at pos
	 */
	public boolean conditionsApplyAtPosition(CorpusVersion wc, int pos) {
		// An empty condition list applies everywhere.
		for(RuleCondition cond : _conds) {
			if (!cond.appliesAtPosition(wc, pos)) { return false; }
		}
		return true;
	}
	
	/**
	 * Rules are equal when their tags match and their conditions match pairwise in the same order.
	 * An object that is not a TblRule yields false through the ClassCastException catch.
	 */
	public boolean equals(Object obj) {
		try {
			TblRule rule = (TblRule)obj;
			if (_fromTag != rule.getFromTag()) { return false; }
			if (_toTag != rule.getToTag()) { return false; }
			if (_conds.size() != rule.getConds().size()) { return false; }
			for (int i = 0; i < _conds.size(); i++) {
				if (!_conds.get(i).equals(rule.getConds().get(i))) {
					return false; }
			}
			return true;
		}
		catch (ClassCastException cce) {
			return false;
		}
	}
	
	public int hashCode() {
		return _fromTag + (73*_toTag)&_conds.hashCode();
	}
	
	/**
	 * Output looks like "FROM -> TO c1 & c2 ."; get(0) means the rule must have at least one
	 * condition.
	 */
	public String display(BasicSymbolTable bst) {
		StringBuffer sb = new StringBuffer();
		sb.append(bst.int2String(_fromTag));
		sb.append(" -> ");
		sb.append(bst.int2String(_toTag));
		sb.append(" ");
		sb.append(_conds.get(0).display(bst));
		for (int i = 1; i < _conds.size(); i++) {
			sb.append(" & ");
			sb.append(_conds.get(i).display(bst));
		}
		sb.append(" .");
		return sb.toString();
	}
	
	/**
	 * @return the fromTag
	 */
	public int getFromTag() {
		return _fromTag;
	}
	
	/**
	 * @return the toTag
	 */
	public int getToTag() {
		return _toTag;
	}
	
	/**
	 * Parses a sample rule and prints it back in display form.
	 */
	public static void main(String[] args) throws ParseException {
		BasicSymbolTable bst = new BasicSymbolTable();
		TblRule rule = parseRule("JJ -> NN tag DT @ [ -1 ] & tag VB @ [ 1 ] .",
				new TreeSet<String>(),
				bst);
		System.out.println("Read a rule. Regurgitating...");
		System.out.println(rule.display(bst));
	}
	
	
}
