/*
 * A linked list of RuleCondition objects with no added members.
 */
package tbl.data;

import java.util.LinkedList;

public class ConditionList extends LinkedList<RuleCondition>
{
}
