package tbl.learner;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import tbl.data.ConditionList;
import tbl.data.ConfusionMatrix;
import tbl.data.CorpusVersion;
import tbl.data.RuleCondition;

public class RuleConditionTemplate {
	private int _featSym;
	private short[] _locationSet;
	private ConfusionMatrix _cm;
	private CorpusVersion _cv;
	private int _tagSym;
	private int _wordSym;
	
	protected RuleConditionTemplate(int featSym, short[] locations,
			ConfusionMatrix cm, CorpusVersion cv) {
		_featSym = featSym;
		_locationSet = locations;
		_cm = cm;
		_cv = cv;
        // Features are compared against the table's symbols for "tag" and "word"; any other
        // feature yields no values and so no conditions.
        _tagSym = _cv.getBst().string2int("tag");
        _wordSym = _cv.getBst().string2int("word");
	}
        
        /**
         * Produces a list of one ruleCondition for each feature value found
         * around the currently active set of error instances.
         * 
         * @param fromTag tag of erroneous tokens
         * @param toTag target tag from erroneously generated tokens
         */
        protected ConditionList instantiate(int fromTag, int toTag) {
            ConditionList result = new ConditionList();
            // One condition per distinct value; all of them share the same offsets array.
            Set<Integer> featVals = getFeatVals(fromTag, toTag, _featSym, _locationSet);
            for(int featVal : featVals) {
                result.add(new RuleCondition(_featSym, featVal, _locationSet));
            }
            return result;
        }
        
	/**
         * Collects all tags/words found at any of the _locations in
         * this object at any position in the instances of confusion class (fromTag,
         * toTag), puts them into a set and returns the set. 
         * 
	 * @param fromTag tag of erroneous instance
         * @param toTag tag of correct instance
         * @param featSym feature to extract (either word or tag)
	 */
	protected Set<Integer> getFeatVals(int fromTag, int toTag,
			int featSym, short[] locations) {
		Integer pos;
		Set<Integer> result = new HashSet<Integer>();
		for (Iterator<Integer> it = _cm.getTokenSet(fromTag, toTag).iterator();
		it.hasNext();) {
			pos = it.next();
			// A value found at any offset around any error position is collected; offsets [-1 1]
			// around two errors give up to four values.
			for (int i = 0; i < _locationSet.length; i++) {
				if (_featSym == _tagSym) {
					result.add(_cv.tagAt(pos + _locationSet[i]));
				} else if (_featSym == _wordSym) {
					result.add(_cv.tokAt(pos + _locationSet[i]));
				}
			}
		}
		return result;
	}
}
