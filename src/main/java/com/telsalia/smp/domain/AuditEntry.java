/*
 * Holds one record of the AuditTrail collection: when it happened, which userId acted, whether
 * that user was an admin, and a message. The timestamp is written through JsonSerializerInstant.
 */
package com.telsalia.smp.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.telsalia.smp.web.config.fasterxml.JsonSerializerInstant;

import java.time.Instant;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

//
// One line of the audit trail: who did what, and when
//
@Data
@NoArgsConstructor
@RequiredArgsConstructor
@Document(collection = "AuditTrail")
public class AuditEntry {

	@Id
	private String id;

	@NonNull
	@JsonSerialize(using = JsonSerializerInstant.class)
	private Instant timestamp;

	@NonNull
	private String userId;

	/**
	 * Jackson writes this flag under the key isAdmin, taken from the annotated field, and also
	 * under admin, taken from the Lombok getter isAdmin().
	 */
	@NonNull
	@JsonProperty("isAdmin")
	private boolean isAdmin;

	@NonNull
	private String message;

}
