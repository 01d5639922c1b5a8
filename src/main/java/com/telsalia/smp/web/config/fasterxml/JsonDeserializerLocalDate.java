/*
 * Parses a LocalDate for Jackson 2 from the current value, read as a string and trimmed, with
 * LocalDate.parse. Text that is not an ISO date throws DateTimeParseException, and Spring creates
 * the instance as a bean.
 */
package com.telsalia.smp.web.config.fasterxml;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.time.LocalDate;

import org.springframework.stereotype.Component;

/**
 * Reads an ISO "yyyy-MM-dd" date.
 */
@Component
public class JsonDeserializerLocalDate extends JsonDeserializer<LocalDate> {

    @Override
    public LocalDate deserialize(JsonParser parser, DeserializationContext deserializationContext) throws IOException {
        return LocalDate.parse(parser.getValueAsString().trim());
    }
}
