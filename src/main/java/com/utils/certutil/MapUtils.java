/*
 * Reads a map value as a string, returning null, or a given default, when the map is null or the
 * key is missing or maps to null.
 */
package com.utils.certutil;

import java.util.Map;

/**
 * Map取值工具类
 */
public class MapUtils {
    public static String getString(Map map, Object key) {
        String answer = null;
        if (map != null) {
            Object answerObject = map.get(key);
            if (answerObject != null) {
                // Non-string values are converted with toString.
                answer = answerObject.toString();
            }
        }
        return answer;
    }

    public static String getString(Map map, Object key, String defaultValue) {
        String answer = getString(map, key);
        if (answer == null) {
            answer = defaultValue;
        }
        return answer;
    }
}
