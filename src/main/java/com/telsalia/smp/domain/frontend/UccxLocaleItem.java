/*
 * Wraps a Locale that Jackson writes through JsonSerializerUccxLocaleItem. Instances are built
 * from an underscore-form code string or directly from a Locale.
 */
package com.telsalia.smp.domain.frontend;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.telsalia.smp.web.config.fasterxml.JsonSerializerUccxLocaleItem;

import java.util.Locale;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonSerialize(using = JsonSerializerUccxLocaleItem.class)
public class UccxLocaleItem {
	
	// Accepts codes such as "en_US" by turning them into language tags.
	public UccxLocaleItem(String code) {
		// For example, "en_US" becomes the tag "en-US", which gives language en and country US. A
		// null code throws NullPointerException from replace.
		this.locale = Locale.forLanguageTag(code.replace('_', '-'));
	}
	
	@NonNull
	protected Locale locale;
	
}
