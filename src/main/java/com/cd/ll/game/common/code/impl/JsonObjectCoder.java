/*
 * Decodes JSON text into plain Java values for callers that want collections rather than org.json
 * types. decode trims the text, reads exactly one value with a JSONTokener, and rejects input that
 * the lenient tokener would read as an unquoted string. It then hands the value to toJava, which
 * rebuilds objects and arrays recursively as LinkedHashMap and ArrayList. Parse failures are
 * logged and become null, so a null result can mean JSON null, null input or text that is not
 * JSON.
 */
package com.cd.ll.game.common.code.impl;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON 文本解码为 Map / List / 值（整数保持为 Integer 或 Long）
 */
public class JsonObjectCoder {

    /**
     * @param content JSON 文本
     * @param type    期望的类型，null 表示不限
     * @return 对象为 Map&lt;String,Object&gt;，数组为 List&lt;Object&gt;，JSON null 为 null；不是JSON时返回 null
     */
    public Object decode(String content, Class<?> type) {
        // Null input returns null without logging, unlike a parse failure.
        if (content == null) {
            return null;
        }
        try {
            // Leading and trailing whitespace is trimmed so the quote check below sees the first
            // real character.
            String text = content.trim();
            // Only the first value is read, and anything after it is ignored; empty or
            // whitespace-only text throws JSONException and ends as null.
            Object raw = new JSONTokener(text).nextValue();
            // For example, an HTML error page starting with "<html>" comes back as a String, so it
            // returns null, while the JSON text "\"abc\"" starts with a quote and yields the
            // string abc.
            if (raw instanceof String && !text.startsWith("\"")) {
                // 不是JSON（如HTML错误页），宽松的解析器会把它当作字符串
                return null;
            }
            Object value = toJava(raw);
            // type.cast throws ClassCastException when the value is not of that type, for example
            // a List when Map.class is asked for; only JSONException is caught here, so that
            // exception reaches the caller.
            return type == null ? value : type.cast(value);
        } catch (JSONException e) {
            Log.e("coresdk", "json decode: " + e.toString());
            return null;
        }
    }

    /**
     * Recursively swaps JSONObject for a key-ordered Map, JSONArray for a List and JSONObject.NULL
     * for Java null, leaving strings, booleans and numbers exactly as the tokener produced them.
     */
    private Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            // LinkedHashMap keeps keys in the order that JSONObject.keys yields them.
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        // JSON null is compared by identity with the JSONObject.NULL sentinel, so values nested in
        // objects and arrays become real nulls.
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
