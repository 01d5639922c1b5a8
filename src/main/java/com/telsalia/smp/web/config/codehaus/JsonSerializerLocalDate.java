/*
 * Writes a LocalDate for Jackson 1 as a JSON string through LocalDate.toString, which gives the
 * ISO form the matching deserializer reads; a year past 9999 gets a leading plus sign.
 */
package com.telsalia.smp.web.config.codehaus;

import java.io.IOException;
import java.time.LocalDate;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * Jackson 1 writer of a LocalDate as ISO "yyyy-MM-dd".
 */
public class JsonSerializerLocalDate extends JsonSerializer<LocalDate> {

    @Override
    public void serialize(LocalDate date, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeString(date.toString());
    }
}
