/*
 * Reads a JSON clock time in two-digit 24-hour HH:mm form as a LocalTime, for the Jackson 1
 * (org.codehaus) mapper.
 */
package com.telsalia.smp.web.config.codehaus;

import java.io.IOException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class JsonDeserializerLocalTime extends JsonDeserializer<LocalTime> {

    private static final DateTimeFormatter formatter;

    static {
        formatter = DateTimeFormatter.ofPattern("HH:mm");
    }

    public JsonDeserializerLocalTime() {
    }

    @Override
    public LocalTime deserialize(JsonParser parser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        // readTree(...).toString() gives the node's JSON text, so a string value arrives with its
        // quotes; stripping them turns "09:30" into 09:30, while 9:30 or 09:30:00 make
        // LocalTime.parse throw.
        String time = parser.getCodec().readTree(parser).toString().replace("\"", "").trim().toLowerCase();
        return LocalTime.parse(time, formatter);
    }
}
