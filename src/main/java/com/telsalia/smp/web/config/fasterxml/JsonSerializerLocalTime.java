/*
 * Writes a LocalTime for Jackson 2 as a string through one shared formatter. Seconds and
 * nanoseconds are lost, so 17:30:45 becomes "17:30" and reads back as 17:30:00.
 */
package com.telsalia.smp.web.config.fasterxml;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.springframework.stereotype.Component;

/**
 * Writes a LocalTime as "HH:mm", the form JsonDeserializerLocalTime reads.
 */
@Component
public class JsonSerializerLocalTime extends JsonSerializer<LocalTime> {

    /**
     * DateTimeFormatter is immutable, so one static instance can be shared across requests.
     */
    private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");

    @Override
    public void serialize(LocalTime time, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeString(formatter.format(time));
    }
}
