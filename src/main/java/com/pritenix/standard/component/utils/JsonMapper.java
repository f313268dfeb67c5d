/*
 * Wraps Jackson ObjectMapper instances that ignore unknown JSON properties. buildNonDefaultMapper
 * lazily creates one shared mapper that leaves out default-valued properties, and its instance
 * method fromJson reads JSON into objects. toNormalJson lazily creates a second shared mapper that
 * writes every property. Errors are logged through LogUtils and returned as null.
 */
package com.pritenix.standard.component.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * JSON 与对象互转（Jackson）：不认识的属性忽略，解析不了时返回 null
 */
public class JsonMapper {
    private static final String TAG = JsonMapper.class.getName();
    private static JsonMapper nonDefaultMapper;
    private static JsonMapper normalMapper;

    private final ObjectMapper mapper;

    private JsonMapper(JsonInclude.Include include) {
        mapper = new ObjectMapper();
        mapper.setSerializationInclusion(include);
        // Turning this off lets JSON carry fields the target class lacks without readValue
        // failing.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * 只输出非默认值属性的 Mapper
     */
    public static synchronized JsonMapper buildNonDefaultMapper() {
        if (nonDefaultMapper == null) nonDefaultMapper = new JsonMapper(JsonInclude.Include.NON_DEFAULT);
        return nonDefaultMapper;
    }

    /**
     * 输出全部属性的 JSON；出错时为 null
     */
    public static String toNormalJson(Object object) {
        // The lock covers only the lazy creation; the write itself runs outside it on the shared
        // mapper.
        synchronized (JsonMapper.class) {
            if (normalMapper == null) normalMapper = new JsonMapper(JsonInclude.Include.ALWAYS);
        }
        try {
            return normalMapper.mapper.writeValueAsString(object);
        } catch (IOException e) {
            LogUtils.uploadErrorLogInfo(TAG, "toNormalJson", e);
            return null;
        }
    }

    /**
     * JSON 文本转为 clazz 对象；文本为空或不是合法 JSON 时为 null
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        // Empty text returns null directly without calling Jackson.
        if (StringUtils.isEmpty(json)) return null;
        try {
            return mapper.readValue(json, clazz);
        } catch (IOException e) {
            LogUtils.uploadErrorLogInfo(TAG, "fromJson", e);
            return null;
        }
    }
}
