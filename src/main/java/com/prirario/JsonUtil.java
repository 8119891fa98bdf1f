/*
 * Wraps fastjson for converting objects to and from JSON text. A String input or target is passed
 * through unchanged rather than parsed, and any exception is printed and turned into a null
 * result.
 */
package com.prirario;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.ValueFilter;

public class JsonUtil {

    /**
     * During serialization, this filter replaces each null field value with an empty string and
     * keeps every other value as it is.
     */
    public static ValueFilter stringDefaultFilter = new ValueFilter() {
        @Override
        public Object process(Object object, String name, Object value) {
            if (value == null) {
                return "";
            }
            
            return value;
        }
    };

    /**
     * 将对象转换成json
     */
    public static <T> String toJson(T o) {
        String json = null;
        try {
            // A String is returned as is, so it is not quoted as a JSON string literal.
            if (o instanceof String) {
                json = (String) o;
            }
            else {
            	json = JSON.toJSONString(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return json;
    }
    
    /**
     * Returns null when parsing throws, for example on malformed JSON.
     */
    public static <T>T fromJson(String json, Class<T> classOfT) {
        T t = null;
        try {
            if (classOfT.equals(String.class)) {
                t = (T) json;
            }
            else {
                t = JSON.parseObject(json, classOfT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return t;
    }
    
    public static <T>T fromJson(String json, TypeReference<?> typeReference) {
        T t = null;
        try {
            // Compares the reference's full type to String.class, so only a plain String target
            // skips parsing.
            if (typeReference.getType().equals(String.class)) {
                t = (T) json;
            }
            else {
                t = (T) JSON.parseObject(json, typeReference);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return t;
    }
    
}
