/*
 * Reads a JSON time value as a LocalTime in strict HH:mm form for Jackson 2 (com.fasterxml), and
 * is declared a Spring component so it can be injected where a mapper is set up.
 */
package com.telsalia.smp.web.config.fasterxml;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.springframework.stereotype.Component;

@Component
public class JsonDeserializerLocalTime extends JsonDeserializer<LocalTime> {

    /**
     * DateTimeFormatter is immutable, so one static instance serves every call.
     */
    private static final DateTimeFormatter formatter;

    static {
        formatter = DateTimeFormatter.ofPattern("HH:mm");
    }

    public JsonDeserializerLocalTime() {
    }

    @Override
    public LocalTime deserialize(JsonParser parser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        // The tree node's text keeps a string's quotes, hence the replace; "23:59" parses, while
        // "24:00" or a value with seconds fails in LocalTime.parse.
        String time = parser.getCodec().readTree(parser).toString().replace("\"", "").trim().toLowerCase();
        return LocalTime.parse(time, formatter);
    }

}
