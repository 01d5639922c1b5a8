/*
 * Stores a named tag in the LocationOrGroupTags collection; the required-args constructor takes
 * only the name, and MongoDB fills in the id on the first save.
 */
package com.telsalia.smp.domain;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

//
// A location or group tag that applications can carry
//
@Data
@NoArgsConstructor
@RequiredArgsConstructor
@Document(collection = "LocationOrGroupTags")
public class LocationOrGroupTag {

	@Id
	private String id;

	@NonNull
	private String name;

}
