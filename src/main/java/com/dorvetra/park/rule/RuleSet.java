/*
 * Holds the rules of one level, parsed from a "|"-separated string, and keeps them consistent with
 * each other. Each rule's code is offered to every rule as a condition value through applyCount,
 * so one rule's choice can switch the options of another. verify repeats this until no code
 * changes or maxDepth passes are reached; match and matchMap first feed in outside values.
 * describe joins the chosen names for display.
 */
package com.dorvetra.park.rule;

import com.dorvetra.util.ResourceTypeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RuleSet {
    /**
     * Bounds the recursion of verify and matchMap; at depth maxDepth they stop even if codes still
     * change.
     */
    public int maxDepth = 100;

    private int level = -1;
    private ArrayList rules = new ArrayList();
    private boolean wildcard = false;

    public RuleSet(int level) {
        this.level = ResourceTypeHelper.normalizeType(level);
    }

    private boolean verify(int depth) {
        boolean flag = true;
        String[] arrayString = null;
        for (Rule rule1 : (ArrayList<Rule>) rules) {
            for (Rule rule2 : (ArrayList<Rule>) rules) {
                // Codes are read live, so a code changed earlier in this pass is already offered
                // to later rules. A result other than Integer.MIN_VALUE means some code changed
                // and another pass is needed.
                arrayString = rule2.applyCount(rule1.getCategory(), rule1.getCode()).split(",");
                if (!String.valueOf(Integer.MIN_VALUE).equals(arrayString[1])) {
                    flag = false;
                }
            }
        }
        // The return value only reports stability; the callers in this class ignore it.
        if (!flag && depth < maxDepth) {
            flag = verify(depth + 1);
        }
        return flag;
    }

    public int getLevel() {
        return level;
    }

    public boolean parse(String ruleString) {
        boolean result = true;
        String[] arrayString = null;
        Rule rule = null;
        // null or empty input returns false and leaves the set untouched; "-" marks a wildcard
        // with no rules.
        if (ruleString == null || "".equals(ruleString)) {
            result = false;
        } else {
            if (ruleString.equals("-")) {
                wildcard = true;
            } else {
                // The pipe is escaped because split takes a regular expression. Rules that fail to
                // parse are dropped, and the method still returns true.
                arrayString = ruleString.split("\\|");
                for (String s : arrayString) {
                    if ((rule = new Rule()).parse(s)) {
                        rules.add(rule);
                    }
                }
            }
            verify(0);
        }
        return result;
    }

    /**
     * Applies one outside value to every rule. Returns true if any selection changed, and re-runs
     * verify when any code changed so that dependent rules follow.
     */
    public boolean match(String category, int code) {
        boolean result = false;
        boolean changed = false;
        for (Rule rule : (ArrayList<Rule>) rules) {
            String[] arrayString = rule.applyCount(category, code).split(",");
            if (!String.valueOf(Integer.MIN_VALUE).equals(arrayString[1])) {
                changed = true;
            }
            if ("1".equals(arrayString[0])) {
                result = true;
            }
        }
        if (changed) {
            verify(0);
        }
        return result;
    }

    /**
     * 用各规则的默认值补全map，再按map中的取值反复校验各规则
     *
     * @param map
     *            类别与取值
     * @param depth
     *            当前递归深度
     * @return 各规则是否均未再变化
     */
    public boolean matchMap(HashMap map, int depth) {
        // Only the outermost call fills in missing categories, using 0 from getRank.
        if (depth == 0) {
            Rule rule = null;
            for (Iterator it = rules.iterator(); it.hasNext();) {
                rule = (Rule) it.next();
                if (!map.containsKey(rule.getCategory())) {
                    map.put(rule.getCategory(), rule.getRank());
                }
            }
        }
        if (map == null || map.size() == 0) {
            return true;
        }
        String[] arrayString = null;
        boolean result = true;
        Iterator it = null;
        String category = null;
        Rule rule = null;
        Iterator ruleIt = null;
        for (it = map.keySet().iterator(); it.hasNext();) {
            category = (String) it.next();
            for (ruleIt = rules.iterator(); ruleIt.hasNext();) {
                rule = (Rule) ruleIt.next();
                arrayString = rule.applyCount(category, (Integer) map.get(category)).split(",");
                if (!String.valueOf(Integer.MIN_VALUE).equals(arrayString[1])) {
                    result = false;
                }
            }
        }
        // Recursion returns the deeper result directly, so only the last call writes codes back.
        if (!result && depth < maxDepth) {
            return matchMap(map, depth + 1);
        }
        // 将map中的取值写回各规则
        Integer rank = null;
        for (Iterator ruleIt2 = rules.iterator(); ruleIt2.hasNext();) {
            rule = (Rule) ruleIt2.next();
            rank = (Integer) map.get(rule.getCategory());
            // Each rule's code is set to the map's value for its category, or 0 if absent,
            // replacing codes chosen during propagation.
            rule.setCode(rank == null ? 0 : rank);
        }
        return result;
    }

    public boolean isWildcard() {
        return wildcard;
    }

    public ArrayList getRules() {
        return rules;
    }

    public int getRuleCount() {
        return rules.size();
    }

    public String describe() {
        StringBuilder buffer = new StringBuilder();
        for (Rule rule : (ArrayList<Rule>) rules) {
            String value = rule.getValue();
            // A null value or the literal 全部 shows the rule's label instead. The trailing slash is
            // removed afterward, so two rules give, for example, "X/Y".
            buffer.append(value == null || "全部".equals(value) ? rule.getLabel() : value).append("/");
        }
        buffer.delete(buffer.length() - 1, buffer.length());
        return buffer.toString();
    }

    /**
     * Same as matchMap; pass depth 0 to have the defaults filled in.
     */
    public boolean update(HashMap map, int depth) {
        return matchMap(map, depth);
    }
}
