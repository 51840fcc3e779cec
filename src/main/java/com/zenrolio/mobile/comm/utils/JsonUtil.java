/*
 * Passes JSON text and beans straight to fastjson's static JSON methods with default settings.
 * Parse failures come out as fastjson's runtime exceptions.
 */
package com.zenrolio.mobile.comm.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON 与 bean 互转（fastjson，忽略 bean 中没有的字段）
 */
public class JsonUtil {

    public static <T> T getObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    public static String list2json(List<?> list) {
        return JSON.toJSONString(list);
    }
}
