/*
 * Writes a LocalDate for Jackson 2 as a JSON string through LocalDate.toString, the ISO form the
 * matching deserializer parses back; a year past 9999 gets a leading plus sign.
 */
package com.telsalia.smp.web.config.fasterxml;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.time.LocalDate;

import org.springframework.stereotype.Component;

/**
 * Writes a LocalDate as ISO "yyyy-MM-dd".
 */
@Component
public class JsonSerializerLocalDate extends JsonSerializer<LocalDate> {

    @Override
    public void serialize(LocalDate date, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeString(date.toString());
    }
}
