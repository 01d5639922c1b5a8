/*
 * Writes a LocalTime for Jackson 1 as a string through one shared formatter. Seconds and
 * nanoseconds are dropped, so 09:05:59.5 becomes "09:05".
 */
package com.telsalia.smp.web.config.codehaus;

import java.io.IOException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * Jackson 1 writer of a LocalTime as "HH:mm", the form JsonDeserializerLocalTime reads.
 */
public class JsonSerializerLocalTime extends JsonSerializer<LocalTime> {

    /**
     * DateTimeFormatter is immutable, so one static instance can serve every thread.
     */
    private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");

    @Override
    public void serialize(LocalTime time, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeString(formatter.format(time));
    }
}
