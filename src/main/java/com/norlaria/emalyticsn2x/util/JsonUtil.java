/*
 * Wraps one shared Jackson mapper that is built once when the class loads and used for every tree
 * read, typed read, conversion and pretty-printed write. Only public getters, public is-getters
 * and public fields are detected automatically. Property names match regardless of case, and
 * unknown JSON properties are ignored.
 */
package com.norlaria.emalyticsn2x.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class JsonUtil {
    private static JsonMapper MAPPER  = create();

    private static JsonMapper create(){
        JsonMapper mapper = JsonMapper.builder()
                .disable(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS)
                .disable(MapperFeature.OVERRIDE_PUBLIC_ACCESS_MODIFIERS)
                .enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES)
                .build();

        // Every accessor is reset to NONE first, so setters and creators are not auto-detected and
        // only the three kinds enabled below are.
        mapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
        mapper.setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY);
        mapper.setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY);
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.PUBLIC_ONLY);

        // Do not throw for unknown JSON fields
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        return mapper;
    }

    public static JsonNode read(Reader reader) throws IOException {
        return MAPPER.readTree(reader);
    }

    public static <T> T readValue(Reader reader, Class<T> type) throws IOException {
        return MAPPER.readValue(reader, type);
    }

    /**
     * Goes through the same visibility rules, so only public fields and getters of the target
     * class are considered.
     */
    public static<T> T convertValue(JsonNode node, Class<T> tClass){
        return MAPPER.convertValue(node, tClass);
    }

    public static void write(Writer out, Object value) throws IOException {
        MAPPER.writerWithDefaultPrettyPrinter().writeValue(out, value);
    }

}
