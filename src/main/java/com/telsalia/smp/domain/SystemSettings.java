/*
 * Maps system-wide settings to documents in the MongoDB SystemSettings collection: a license key
 * plus Finesse and UCCX socket addresses.
 */
package com.telsalia.smp.domain;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Data
@RequiredArgsConstructor
@NoArgsConstructor
@Document(collection = "SystemSettings")
public class SystemSettings
{
	@Id
	private String id;

	/**
	 * Lombok's required-args constructor takes these three fields and rejects null; id stays
	 * unset.
	 */
	@NonNull
	private String licenseKey;

	@NonNull
	private SmpInetSocketAddress finesseAddress;

	@NonNull
	private SmpInetSocketAddress uccxAddress;
}
