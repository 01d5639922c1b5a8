/*
 * Parses a date for Jackson 1 by trimming the current token's text and passing it to
 * LocalDate.parse, so surrounding spaces are allowed and any other form throws
 * DateTimeParseException.
 */
package com.telsalia.smp.web.config.codehaus;

import java.io.IOException;
import java.time.LocalDate;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * Jackson 1 reader of an ISO "yyyy-MM-dd" date.
 */
public class JsonDeserializerLocalDate extends JsonDeserializer<LocalDate> {

    @Override
    public LocalDate deserialize(JsonParser parser, DeserializationContext deserializationContext) throws IOException {
        return LocalDate.parse(parser.getText().trim());
    }
}
