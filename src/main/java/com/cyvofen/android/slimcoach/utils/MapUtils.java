/*
 * Reads fixed keys from string maps, orders map entries into lists, and turns boolean
 * checked-state maps into filtered maps, counts and joined key strings. Checked-state data usually
 * starts with getCheckedCache, which maps each item id to its checked flag. getChecked keeps only
 * the true entries, and getCheckedCount and formatKeyTrue both build on that filtered map. The
 * sorters copy the entry set into a new ArrayList, so reordering the list leaves the map's own
 * order untouched.
 */
package com.cyvofen.android.slimcoach.utils;

import com.syviza.entity.ChoiceTextItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapUtils {

    /**
     * Returns the value under "title", which is null when the key is absent. A null map gives "",
     * because the NullPointerException is caught and the initial value survives.
     */
    public static String getTitle(Map<String, String> map) {
        String value = "";
        try {
            value = map.get("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same lookup as getTitle for the "text" key, with the same null and "" results.
     */
    public static String getText(Map<String, String> map) {
        String value = "";
        try {
            value = map.get("text");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static List<Map.Entry<String, Object>> sortMap(Map<String, Object> map) {
        return sortMap(map, false);
    }

    /**
     * Sorts by key ascending by default. With isSortByValue it sorts by value descending,
     * comparing as strings when the second entry's value is a String and as numbers when it is an
     * Integer. Other value types compare as equal, and because Collections.sort is stable those
     * entries keep map iteration order. Example: {a=3, b=10} sorted by value gives b then a, and
     * sorted by key gives a then b.
     */
    public static List<Map.Entry<String, Object>> sortMap(Map<String, Object> map, final boolean isSortByValue) {

        List<Map.Entry<String, Object>> infoIds = new ArrayList<Map.Entry<String, Object>>(map.entrySet());

        // 排序
        Collections.sort(infoIds, new Comparator<Map.Entry<String, Object>>() {
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                int ret = 0;
                if (isSortByValue) {
                    Object object = o2.getValue();
                    if (object instanceof String) {
                        ret = ((String) o2.getValue()).compareTo((String) o1.getValue());
                    } else if (object instanceof Integer) {
                        // Integer values are re-parsed from their string form, so 10 against 3
                        // gives 7 and places 10 first.
                        ret = getInteger(o2) - getInteger(o1);
                    }
                } else {
                    ret = o1.getKey().toString().compareTo(o2.getKey());
                }
                return ret;
            }

            int getInteger(Map.Entry<String, Object> obj) {
                return Integer.valueOf(obj.getValue().toString());
            }
        });

        return infoIds;
    }

    //排序map
    public static List<Map.Entry<String, Map<String, String>>> sortMaps(Map<String, Map<String, String>> map) {
        List<Map.Entry<String, Map<String, String>>> infoIds = new ArrayList<Map.Entry<String, Map<String, String>>>(map.entrySet());
        //排序
        Collections.sort(infoIds, new Comparator<Map.Entry<String, Map<String, String>>>() {
            public int compare(Map.Entry<String, Map<String, String>> o1, Map.Entry<String, Map<String, String>> o2) {
                return (o1.getKey().toString().compareTo(o2.getKey()));
            }
        });

        return infoIds;
    }

    /**
     * Returns on the first true value; a null or empty map gives false.
     */
    public static boolean hasChecked(Map<String, Boolean> checkedMap) {
        boolean hasCheck = false;

        if (checkedMap == null) {
            return hasCheck;
        }

        for (Map.Entry<String, Boolean> entry : checkedMap.entrySet()) {
            if (entry.getValue()) {
                hasCheck = true;
                break;
            }
        }
        return hasCheck;
    }

    /**
     * Counts only entries whose value is true; a null map counts as 0.
     */
    public static int getCheckedCount(Map<String, Boolean> map) {
        return map == null ? 0 : getChecked(map).size();
    }

    /**
     * Builds an id-to-checked map from the items. If two items share an id, the later item's flag
     * wins, and a null list yields an empty map.
     */
    public static Map<String, Boolean> getCheckedCache(List<ChoiceTextItem> choiceTextList) {
        Map<String, Boolean> cacheMap = new HashMap<String, Boolean>();
        cacheMap.clear();
        if (choiceTextList != null) {
            // 遍历每一条
            for (ChoiceTextItem item : choiceTextList) {
                String id = item.getId();
                boolean isChecked = item.isChecked();
                cacheMap.put(id, isChecked);
            }
        }
        return cacheMap;
    }

    /**
     * Joins the keys whose value is true, using trim as the separator, in HashMap iteration order.
     */
    public static String formatKeyTrue(Map<String, Boolean> removeMap, String trim) {
        Map<String, Object> mapTrue = getChecked(removeMap);
        return formatKeyBase(mapTrue, trim);
    }

    /**
     * Copies only the true entries into a new map, storing Boolean true as each value; null input
     * gives an empty map.
     */
    public static Map<String, Object> getChecked(Map<String, Boolean> removeMap) {
        Map<String, Object> mapTrue = new HashMap<String, Object>();
        if (removeMap != null) {
            for (Map.Entry<String, Boolean> entry : removeMap.entrySet()) {
                boolean value = entry.getValue();
                if (value) {
                    mapTrue.put(entry.getKey(), true);
                }
            }
        }
        return mapTrue;
    }

    /**
     * Joins every key whatever its value, placing split between keys and none after the last: keys
     * a and b with "," give "a,b". The final trim strips outer whitespace, and an empty map gives
     * "".
     */
    public static String formatKeyBoolean(Map<String, Boolean> map, String split) {
        int i = 0;
        StringBuffer sp = new StringBuffer();
        for (Map.Entry<String, Boolean> element : map.entrySet()) {
            String key = element.getKey();
            if (i >= map.size() - 1) {
                sp.append(key);
            } else {
                sp.append(key + split);
            }
            i++;
        }
        return sp.toString().trim();
    }

    /**
     * Same join as formatKeyBoolean, for maps with any value type.
     */
    public static String formatKeyBase(Map<String, Object> map, String split) {
        int i = 0;
        StringBuffer sp = new StringBuffer();
        for (Map.Entry<String, Object> element : map.entrySet()) {
            String key = element.getKey();
            if (i >= map.size() - 1) {
                sp.append(key);
            } else {
                sp.append(key + split);
            }
            i++;
        }
        return sp.toString().trim();
    }

}
