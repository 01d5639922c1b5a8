/*
 * Writes a TimeZone as its ID string, such as Europe/Madrid, instead of as an object with offset
 * fields.
 */
package com.telsalia.smp.web.config.fasterxml;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.TimeZone;

import org.springframework.stereotype.Component;

@Component
public class JsonSerializerTimeZone extends JsonSerializer<TimeZone> {
	
	public JsonSerializerTimeZone() {
	}

	@Override
	public void serialize(TimeZone tz, JsonGenerator gen, SerializerProvider provider) throws IOException, JsonProcessingException {
		// getID returns the identifier the zone was created with, so a zone obtained from
		// GMT+02:00 is written as GMT+02:00.
		gen.writeString(tz.getID());
	}
	
}
