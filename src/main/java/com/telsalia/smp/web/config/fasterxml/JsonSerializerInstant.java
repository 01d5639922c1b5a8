/*
 * Writes an Instant as wall-clock text in yyyy-MM-dd HH:mm:ss form, in the JVM default time zone,
 * with no offset in the output.
 */
package com.telsalia.smp.web.config.fasterxml;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.SimpleTimeZone;

import org.springframework.stereotype.Component;

@Component
public class JsonSerializerInstant extends JsonSerializer<Instant> {
	
    private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Set on the first serialize call and kept for the life of the class, so a later change of the
     * JVM default zone is not picked up.
     */
    private static ZoneId zid = null;
    
	public JsonSerializerInstant() {
	}

	@Override
	public void serialize(
			Instant instant,
	        JsonGenerator gen,
	        SerializerProvider provider) throws IOException, JsonProcessingException {

		if (null == zid) {
	        zid = SimpleTimeZone.getDefault().toZoneId();
		}

        // Example: an instant at 10:00:00 UTC, with a default zone two hours ahead, is written
        // with the time part 12:00:00 and no zone marker.
        ZonedDateTime dateTime = ZonedDateTime.ofInstant(instant, zid);
		gen.writeString(formatter.format(dateTime));
	}

}
