/*
 * Parses template lines such as "A -> B tag C @ [ -1 ] & word D @ [ 1 ] ." into condition
 * templates, each a feature plus offsets. For a confusion class, each condition template gives a
 * list of candidate conditions built from values seen around the error positions.
 * distributeConditions forms every combination that takes one condition from each list.
 * instantiateRules wraps each combination in a TblRule and collects them in a set, so rules that
 * are equal appear once.
 */
package tbl.learner;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tbl.data.ConditionList;
import tbl.data.ConfusionMatrix;
import tbl.data.CorpusVersion;
import tbl.data.RuleCondition;
import tbl.data.TblRule;

/**
 * Represents a rule template
 */
public class TblRuleTemplate {
    
    /**
     * A and B are literal placeholders. Condition values must be one of the letters C to G, and
     * offsets allow only digits 0 to 3, minus signs and spaces, with no commas.
     */
    private static final String RULE_TEMPLATE_PATTERN_STRING
            = "A\\s*->\\s*B\\s+(.+)";
    private static final String TEMPLATE_CONDITION_PATTERN_STRING
            = "\\s*(word|tag)\\s+[CDEFG]\\s+@\\s+\\[\\s*([-0123 ]+)\\s*\\]\\s*[&.]\\s*(.*)";
    private static Pattern RULE_TEMPLATE_PATTERN
            = Pattern.compile(RULE_TEMPLATE_PATTERN_STRING);
    private static Pattern TEMPLATE_CONDITION_PATTERN
            = Pattern.compile(TEMPLATE_CONDITION_PATTERN_STRING);
    
    List<RuleConditionTemplate> _conds;
    ConfusionMatrix _cm;
    CorpusVersion _cv;
    String _templateIn;
    
    protected TblRuleTemplate(ConfusionMatrix cm, CorpusVersion cv) {
        _conds = new LinkedList<>();
        _cm = cm;
        _cv = cv;
    }
    
    protected void parseTemplate(String templateStr) {
        _templateIn = templateStr;
        Matcher m0 = RULE_TEMPLATE_PATTERN.matcher(templateStr);
        if(m0.matches()) {
            String conds = m0.group(1).trim();
            String featStr;
            String locStr;
            Matcher m1;
            // Stops when the text is used up or at the first condition that fails to match; the
            // conditions before it are kept. A line that fails RULE_TEMPLATE_PATTERN leaves _conds
            // empty.
            while (!conds.equals("")) {
                m1 = TEMPLATE_CONDITION_PATTERN.matcher(conds);
                if (m1.matches()) {
                    featStr = m1.group(1);
                    locStr = m1.group(2);
                    _conds.add(new RuleConditionTemplate
                            (_cv.getBst().string2int(featStr),
                            parseLocations(locStr),
                            _cm, _cv));
                    conds = m1.group(3);
                } else {
                    conds = "";
                }
            }
        }
    }
    
    private static short[] parseLocations(String loc) {
        // Trimming removes the trailing space that group 2 can capture, so split does not start
        // with an empty token.
        loc = loc.trim();
        // Offsets are separated by spaces; "-1 1" gives {-1, 1}.
        String[] locs = loc.split(" +");
        short[] result = new short[locs.length];
        for (int i = 0; i < locs.length; i++) {
            result[i] = Short.parseShort(locs[i]);
        }
        return result;
    }
    
    /**
     * The result is empty if the template has no conditions, or if any condition template finds no
     * values, because the combination step then yields nothing.
     */
    public Set<TblRule> instantiateRules(int fromTag, int toTag) {
        Set<TblRule> result = new HashSet<TblRule>();
        List<ConditionList> conds = instantiateConditions(fromTag, toTag);
        for (int i = 0; i < conds.size(); i++) {
            TblRule candidate = new TblRule(fromTag,toTag,conds.get(i));
            if(!result.contains(candidate)) {
                result.add(candidate);
            }
        }
        return result;
    }
    
    protected List<ConditionList> instantiateConditions(int fromTag, int toTag) {
        List<ConditionList> listsToDistribute = new LinkedList<ConditionList>();
        for (int i = 0; i < _conds.size(); i++) {
            listsToDistribute.add(_conds.get(i).instantiate(fromTag, toTag));
        }
        return distributeConditions(listsToDistribute);
    }
    
    /**
     * For example, [a1, a2] and [b1] give the tail [[b1]] and then [[a1, b1], [a2, b1]]. The
     * number of combinations is the product of the list sizes, and the recursion goes one level
     * deep per condition template.
     */
    protected static List<ConditionList>
    distributeConditions (List<ConditionList> listsToDistribute) {
        /*
         * Expand conditions from template into rules.
         */
        if (listsToDistribute.size() == 0) {
            return listsToDistribute;
        }
        ConditionList firstList = listsToDistribute.get(0);
        List<ConditionList> firstListAsSetOfUnitLists
                = makeUnitLists(firstList);
        
        if (listsToDistribute.size() == 1) {
            return firstListAsSetOfUnitLists;
        }
        
        // subList is a view of the input list, not a copy.
        List<ConditionList> tail = distributeConditions(listsToDistribute
                .subList(1, listsToDistribute.size()));
        /*
         * Distribute firstListAsSetOfUnitLists over tail
         */
        List<ConditionList> result = new LinkedList<ConditionList>();
        for (int i = 0; i < firstListAsSetOfUnitLists.size(); i++) {
            for (int j = 0; j < tail.size(); j++) {
                result.add(cons(firstListAsSetOfUnitLists.get(i)
                .getFirst(),
                        tail.get(j)));
            }
        }
        
        return result;
    }
    
    /**
     * Builds a new list holding makeCopy() of cand followed by makeCopy() of each element of list.
     */
    protected static ConditionList
    cons (RuleCondition cand, ConditionList list) {
        ConditionList result = new ConditionList();
        result.add(cand.makeCopy());
        result.addAll(copyList(list));
        return result;
    }
    
    protected static ConditionList copyList(ConditionList list) {
        ConditionList result = new ConditionList();
        for (int i = 0; i < list.size(); i++) {
            result.add(list.get(i).makeCopy());
        }
        return result;
    }
    
    /**
     * The conditions are wrapped without copying; cons copies them when it builds the
     * combinations.
     */
    protected static List<ConditionList> makeUnitLists (ConditionList list) {
        List<ConditionList> result = new LinkedList<ConditionList>();
        for (int i = 0; i < list.size(); i++) {
            ConditionList uList = new ConditionList();
            uList.add(list.get(i));
            result.add(uList);
        }
        return result;
    }
    
    public String toString() {
        // Holds null until parseTemplate has been called.
        return _templateIn;
    }
    
} // end of class TblRuleTemplate
