/*
 * Maps beans to and from JSON by reflection. Only non-static fields whose names end in
 * StoreRequestBean.END_FLAG take part, each keyed by its name without that suffix. toJson skips
 * null fields and converts nested beans, lists and maps recursively. fromJson creates nested beans
 * through their no-arg constructor and uses AppUtil.getFieldGenericClass for the element type of
 * lists and maps. String, int, long and boolean are converted; any other type gets the raw JSON
 * value.
 */
package com.huawei.gamebox.buoy.sdk.net.bean;

import com.huawei.gamebox.buoy.sdk.core.common.AppUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the fields whose names end in "_" to JSON keys without it, both ways, by reflection.
 */
public class JsonBean {

    public String toJson() throws IllegalAccessException {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            // The JSONException becomes unchecked, while IllegalAccessException passes through as
            // declared.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Keys absent from json, or null there, leave their fields as they are.
     */
    public void fromJson(JSONObject json) throws IllegalAccessException, InstantiationException, JSONException {
        for (Field field : beanFields()) {
            String key = jsonKey(field);
            if (json.has(key) && !json.isNull(key)) {
                // A conversion error (a bad cast, bad number text or failed instantiation)
                // propagates out of fromJson. Fields handled before it keep their new values.
                field.set(this, fromJsonValue(field.getType(), AppUtil.getFieldGenericClass(field), json.get(key)));
            }
        }
    }

    private JSONObject toJsonObject() throws IllegalAccessException, JSONException {
        JSONObject json = new JSONObject();
        for (Field field : beanFields()) {
            Object value = field.get(this);
            // Null fields are left out, so a round trip through fromJson leaves those fields as
            // they were.
            if (value != null) {
                json.put(jsonKey(field), toJsonValue(value));
            }
        }
        return json;
    }

    private List<Field> beanFields() {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : AppUtil.getAllFields(getClass())) {
            if (field.getName().endsWith(StoreRequestBean.END_FLAG) && !Modifier.isStatic(field.getModifiers())) {
                // This makes private and protected fields readable and writable for get and set.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String jsonKey(Field field) {
        String name = field.getName();
        // It cuts exactly END_FLAG's length off the end. With the trailing underscore that the
        // class comment names, method_ becomes method.
        return name.substring(0, name.length() - StoreRequestBean.END_FLAG.length());
    }

    private static Object toJsonValue(Object value) throws IllegalAccessException, JSONException {
        // Nested beans become JSONObject, lists become JSONArray and maps become JSONObject keyed
        // by String.valueOf(key), each converted recursively. Strings, numbers and booleans pass
        // through as they are.
        if (value instanceof JsonBean) {
            return ((JsonBean) value).toJsonObject();
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
            }
            return object;
        }
        return value;
    }

    private static Object fromJsonValue(Class<?> type, Class<?> elementType, Object value)
            throws IllegalAccessException, InstantiationException, JSONException {
        if (JsonBean.class.isAssignableFrom(type)) {
            // This needs a no-arg constructor that newInstance can call. A JSON value that is not
            // an object fails the cast with ClassCastException.
            JsonBean bean = (JsonBean) type.newInstance();
            bean.fromJson((JSONObject) value);
            return bean;
        }
        if (List.class.isAssignableFrom(type)) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                // A null element type becomes Object.class, so items stay raw JSON values. Because
                // the nested call gets null, a list of lists keeps its inner items as JSONArray.
                list.add(fromJsonValue(elementType == null ? Object.class : elementType, null, array.get(i)));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(type)) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromJsonValue(elementType == null ? Object.class : elementType, null, object.get(key)));
            }
            return map;
        }
        if (type == String.class) {
            // A JSON number 5 becomes "5".
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            // A Number is truncated, so 3.7 gives 3. Text such as "42" is parsed, and any other
            // text throws NumberFormatException.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
        }
        if (type == boolean.class || type == Boolean.class) {
            // Text converts to true only for "true" in any case, so "1" gives false.
            return value instanceof Boolean ? value : Boolean.valueOf(String.valueOf(value));
        }
        // Other types such as double get the raw value. field.set throws IllegalArgumentException
        // if that value does not fit the field.
        return value;
    }
}
