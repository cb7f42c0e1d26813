/*
 * Models one filter dimension parsed from "category/label:…". Outside square brackets, the text
 * lists code,name pairs, and each bracketed [name=values] condition applies to the pair list that
 * follows it; options maps each condition set to its pairs. counts holds the current value of each
 * condition name, selection is the pair map of the option those values match, and code is the
 * chosen code within it. applyCount updates one condition value, re-matches, and reports whether
 * the selection or code changed, which RuleSet uses to pass choices between rules.
 */
package com.dorvetra.park.rule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class Rule {

    private String category;
    private String label;
    /**
     * 各条件类别当前的取值
     */
    private LinkedHashMap counts;
    /**
     * 当前匹配的编码与名称
     */
    private LinkedHashMap selection;
    /**
     * 各条件组合对应的编码与名称
     */
    private LinkedHashMap options = new LinkedHashMap();

    private int code = Integer.MIN_VALUE;

    /**
     * Adds one option. Input without a comma or with an odd number of parts is dropped. Codes go
     * through Integer.valueOf, so a non-numeric code throws up to parse. Example: "1,X,2,Y"
     * becomes {1=X, 2=Y}. A null condition map becomes an empty one, making an unconditioned
     * option.
     */
    private void addOption(HashMap level, String nameValNum) {
        if (nameValNum == null || nameValNum.indexOf(",") < 0) return;
        if (level == null) level = new HashMap();
        LinkedHashMap values = new LinkedHashMap();
        String[] arrayString = nameValNum.split(",");
        int len = arrayString.length;
        String lastKey = null;
        String lastVal = null;
        // 编码与名称成对出现: code1,name1,code2,name2...
        if (len % 2 == 0) {
            for (int i = 0; i < len; i += 2) {
                lastKey = arrayString[i];
                lastVal = arrayString[i + 1];
                values.put(Integer.valueOf(lastKey), lastVal);
            }
        } else {
            return;
        }

        String name = null;
        Iterator it = null;
        // The first option becomes the initial selection, its first code the initial code, and
        // each condition's first listed value the initial count: [a=0,1] gives counts {a=0}.
        if (options.size() == 0) {
            selection = values;
            setCode(((Integer)selection.keySet().iterator().next()).intValue());
            if (counts == null) {
                counts = new LinkedHashMap();
            } else {
                counts.clear();
            }
            for (it = level.keySet().iterator(); it.hasNext();) {
                name = (String) it.next();
                counts.put(name, Integer.valueOf(((String) level.get(name))
                        .split(",")[0]));
            }
        } else {
            // A later option takes over only while counts are still empty and it has conditions,
            // so the first conditioned option seeds the counts.
            if ((counts == null || counts.size() == 0) && level.size() > 0) {
                selection = values;
                setCode(((Integer)selection.keySet().iterator().next()).intValue());
                if (counts == null) {
                    counts = new LinkedHashMap();
                } else {
                    counts.clear();
                }
                for (it = level.keySet().iterator(); it.hasNext();) {
                    name = (String) it.next();
                    counts.put(name, Integer.valueOf(((String) level.get(name))
                            .split(",")[0]));
                }
            }
        }
        // Options are keyed by condition-map equality, so a repeated condition set replaces the
        // earlier pairs but keeps its original place in iteration order.
        options.put(level, values);
    }

    /**
     * Checks exact membership in a comma list: 1 is in "0,1" but not in "10"; a null or empty list
     * matches nothing.
     */
    private boolean containsValue(int oneVal, String oneFeature) {
        if (oneFeature == null || "".equals(oneFeature)) {
            return false;
        }
        String str = String.valueOf(oneVal);
        String[] arrCondition = oneFeature.split(",");
        for (String singleContion : arrCondition) {
            if (singleContion.equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Options are tried in insertion order. The first option with as many conditions as counts,
     * whose listed values contain every current count, wins and ends the search. An unconditioned
     * option serves as fallback only if no match comes before it. Returns true only when the found
     * pair map differs from the current selection. Example: counts {a=2} against [a=0,1] and [a=2]
     * picks the second.
     */
    private boolean updateSelection() {
        if (counts == null || counts.size() == 0) {
            return false;
        }
        LinkedHashMap result = null;
        HashMap one = null;
        boolean matchOption = true;
        int oneSize = 0;

        for (Iterator it = options.keySet().iterator(); it.hasNext();) {
            one = (HashMap) it.next();
            oneSize = counts.size();
            if (one.size() == 0) {
                result = (LinkedHashMap) options.get(one);
            }
            if (one.size() == oneSize) {
                matchOption = true;
                for (Iterator itCounts = counts.keySet().iterator(); itCounts
                        .hasNext();) {
                    Object oneCountKey = itCounts.next();
                    if (one.containsKey(oneCountKey)
                            && containsValue(((Integer) counts
                                    .get(oneCountKey)).intValue(),
                                    (String) one.get(oneCountKey))) {
                        continue;
                    } else {
                        matchOption = false;
                        break;
                    }
                }
                if (matchOption) {
                    result = (LinkedHashMap) options.get(one);
                    break;
                }
            }
        }
        if (result != null && selection == null) {
            selection = result;
            return true;
        } else if (result != null && !result.equals(selection)) {
            selection = result;
            return true;
        }
        return false;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Returns "changed,code". changed is 1 when the new value altered the selection. code is the
     * new code only when the old code is absent from the new selection, otherwise
     * Integer.MIN_VALUE. Nothing happens if tag is not a condition of this rule or the value is
     * unchanged. Example: with code 1, a change that selects {3=Z} gives "1,3".
     */
    public String applyCount(String tag, int count) {
        boolean changed = false;
        int val = Integer.MIN_VALUE;
        StringBuilder buffer = new StringBuilder();
        if (counts != null && counts.containsKey(tag) && ((Integer)counts.get(tag)).intValue() != count) {
            counts.remove(tag);
            counts.put(tag, Integer.valueOf(count));
            if (updateSelection()) {
                changed = true;
                // The int code is boxed to Integer here, matching the Integer keys stored by
                // addOption.
                if (selection != null
                        && selection.size() > 0
                        && !selection.containsKey(code)) {
                    setCode(((Integer)selection.keySet().iterator().next()).intValue());
                    val = code;
                }
            }
        }
        buffer.append(changed ? 1 : 0).append(",").append(val);
        return buffer.toString();
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns false on any exception, such as a missing ':' or '/', after printing the stack
     * trace; fields set before the failure remain.
     */
    public boolean parse(String ruleStr) {
        boolean resultBoo = false;
        String[] arrayString = null;
        try {
            arrayString = ruleStr.split(":", 2);
            String[] nameAndTips = arrayString[0].split("/", 2);
            this.setCategory(nameAndTips[0]);
            this.setLabel(nameAndTips[1]);
            ruleStr = arrayString[1];

            HashMap oneItem = new HashMap();
            int len = ruleStr.length();
            char tempStr = 0;
            StringBuilder bracket = new StringBuilder();
            StringBuilder rootStr = new StringBuilder();
            boolean isBegin = false;

            for (int i = 0; i < len; i++) {
                // 方括号内为条件 [名称=取值]，方括号外为编码与名称列表
                if (ruleStr.charAt(i) == '[') {
                    // Text collected since the last bracket is pair text, so it moves to rootStr
                    // before a new condition starts.
                    if (isBegin) {
                        rootStr.append(bracket);
                        bracket.delete(0, bracket.length());
                    } else {
                        rootStr.append(bracket);
                        bracket.delete(0, bracket.length());
                        isBegin = true;
                    }
                    tempStr = ruleStr.charAt(i);
                    bracket.append(tempStr);
                } else if (ruleStr.charAt(i) == ']' && isBegin) {
                    // A closing bracket first binds the pair text collected before this bracket to
                    // the conditions gathered so far, then starts a fresh condition set;
                    // consecutive brackets with no pairs between them share one set. Example:
                    // "[a=0,1]1,X[a=2]3,Z" binds 1,X to a=0,1 when [a=2] closes.
                    if (rootStr.length() > 0) {
                        this.addOption(oneItem, rootStr.toString());
                        rootStr.delete(0, rootStr.length());
                        oneItem = null;
                    }
                    tempStr = ruleStr.charAt(i);
                    bracket.append(tempStr);

                    String end = bracket.toString();
                    bracket.delete(0, bracket.length());
                    end = end.replace("[", "").replace("]", "");
                    // A bracket without = makes splits[1] throw, which fails the whole parse.
                    String[] splits = end.split("=", 2);

                    if (oneItem == null) {
                        oneItem = new HashMap();
                    }
                    oneItem.put(splits[0], splits[1]);

                    isBegin = false;
                } else if (i == len - 1) {
                    // The last character ends the final pair list, which is added with the pending
                    // conditions; a list with no brackets at all becomes an unconditioned option.
                    rootStr.append(bracket).append(ruleStr.charAt(i));
                    bracket.delete(0, bracket.length());
                    this.addOption(oneItem, rootStr.toString());
                    rootStr.delete(0, rootStr.length());
                    oneItem = null;
                } else {
                    tempStr = ruleStr.charAt(i);
                    bracket.append(tempStr);
                }
            }
            // A default is needed unless some option is unconditioned or has conditions that all
            // accept 0.
            boolean needADefaultRule = true;
            Iterator it = options.keySet().iterator();
            while (it.hasNext()) {
                HashMap one = (HashMap) it.next();
                if (one.size() != 0) {
                    Iterator itTemp = one.keySet().iterator();
                    boolean defaultRule = true;
                    while (itTemp.hasNext()) {
                        defaultRule = this.containsValue(0,
                                (String) one.get(itTemp.next()));
                        if (!defaultRule) {
                            break;
                        }
                    }
                    if (defaultRule) {
                        needADefaultRule = false;
                    }
                } else {
                    needADefaultRule = false;
                }

                if (!needADefaultRule) {
                    break;
                }
            }

            // auto join default rule when need it.
            if (needADefaultRule) {
                // The default merges all options' pairs in insertion order under an empty
                // condition map, with later names overwriting earlier ones for the same code.
                // Example: [a=1]1,X[a=2]2,Y gains {1=X, 2=Y}.
                LinkedHashMap defaultRule = new LinkedHashMap();
                HashMap one = null;
                for (Iterator it2 = options.values().iterator(); it2.hasNext();) {
                    one = (HashMap) it2.next();
                    for (Iterator itOneDefaultOption = one.keySet().iterator(); itOneDefaultOption
                            .hasNext();) {
                        Integer oneDefaultRuleRank = (Integer) itOneDefaultOption
                                .next();
                        defaultRule.put(oneDefaultRuleRank,
                                (String) one.get(oneDefaultRuleRank));
                    }
                }

                options.put(new HashMap(), defaultRule);
            }
            resultBoo = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultBoo;
    }

    public String getLabel() {
        return label;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public HashMap getSelection() {
        return selection;
    }

    /**
     * Always 0; RuleSet.matchMap uses it as the value for categories missing from its map.
     */
    public int getRank() {
        return 0;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Name of the current code in the selection; null without a selection or when the code is not
     * in it.
     */
    public String getValue() {
        return selection != null ? (String) selection.get(Integer.valueOf(this.code)) : null;
    }
}
