/*
 * Converts between JSON text and Java objects: Gson handles typed objects, and org.json walks
 * arrays item by item. Null or empty input gives null rather than an empty list, so callers such
 * as HttpRequest substitute an empty list themselves. Parse errors are printed and never thrown.
 */
package com.callalio.tools;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static final int type_obj = 1;
    public static final int type_list = 2;

    /**
     * json列表字符串转List<type>
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> fromJsonArray(String jsonCollection,
                                                 Class<T> classType) {
        ArrayList<T> arrayList = null;
        if (jsonCollection == null || "".equals(jsonCollection)) {
            return arrayList;
        }
        try {
            Gson json = new Gson();
            arrayList = new ArrayList<T>();
            JSONArray jsonArray = new JSONArray(jsonCollection.trim());
            for (int i = 0, h = jsonArray.length(); i < h; i++) {
                // For these classes each element is the org.json value cast unchecked to T; any
                // other class is converted by Gson from the element's text.
                if (classType == String.class || classType == Integer.class
                        || classType == Boolean.class
                        || classType == JSONObject.class) {
                    arrayList.add((T) jsonArray.get(i));
                } else {
                    String jsonString = jsonArray.get(i).toString();
                    // Null elements become null list items rather than being dropped.
                    if (jsonArray.get(i) == null
                            || jsonArray.get(i).equals("null")) {
                        arrayList.add(null);
                    } else {
                        arrayList.add(json.fromJson(jsonString, classType));
                    }
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return arrayList;
    }

    /**
     * json列表字符串转List<type>
     */
    public static <T> ArrayList<T> fromJsonArray(String jsonString,
                                                 Convert onJson) {
        ArrayList<T> arrayList = null;
        if (jsonString == null || "".equals(jsonString)) {
            return arrayList;
        }
        try {
            arrayList = new ArrayList<T>();
            JSONArray jsonArray = new JSONArray(jsonString.trim());
            for (int i = 0, h = jsonArray.length(); i < h; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                T item = (T) onJson.getItem(jsonObject);
                if (item != null) {
                    arrayList.add(item);
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return arrayList;
    }

    /**
     * json字符串转对象 null:json字符串为空
     */
    public static <T> T fromJson(String jsonString, Class<T> classType) {
        T result = null;
        if (jsonString == null || "".equals(jsonString)) {
            return result;
        }
        try {
            Gson json = new Gson();
            result = json.fromJson(jsonString.trim(), classType);
        } catch (Exception jsonException) {
            jsonException.printStackTrace();
        }
        return result;
    }

    /**
     * 对象转json字符串
     */
    public static String toJson(Object classType) {
        Gson json = null;
        String result = null;
        if (classType == null) {
            return result;
        } else {
            json = new Gson();
            result = json.toJson(classType);
        }
        return result;
    }

    /**
     * Field names are written lower case with dashes; for example a field userName is written as
     * "user-name".
     */
    public static String toJsonOnField(Object classType) {
        Gson json = null;
        String result = null;
        if (classType == null) {
            return result;
        } else {
            GsonBuilder gb = new GsonBuilder();
            gb.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES);

            json = gb.create();
            result = json.toJson(classType);
        }
        return result;
    }

    /**
     * A JSONException thrown here ends the conversion loop, keeping the items converted before it.
     */
    public static interface Convert {
        public Object getItem(JSONObject jsonObject) throws JSONException;
    }
}
