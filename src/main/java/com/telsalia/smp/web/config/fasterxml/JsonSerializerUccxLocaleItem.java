/*
 * Writes a UccxLocaleItem as a single JSON string, the display name of its locale, in place of an
 * object.
 */
package com.telsalia.smp.web.config.fasterxml;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.telsalia.smp.domain.frontend.UccxLocaleItem;

import java.io.IOException;

import org.springframework.stereotype.Component;

/**
 * Writes the locale's display name, e.g. "English (United States)" for en_US.
 */
@Component
public class JsonSerializerUccxLocaleItem extends JsonSerializer<UccxLocaleItem> {

    @Override
    public void serialize(UccxLocaleItem item, JsonGenerator gen, SerializerProvider provider) throws IOException {
        // getDisplayName names the locale in the JVM's default language, so the text depends on
        // the server's locale settings.
        gen.writeString(item.getLocale().getDisplayName());
    }
}
