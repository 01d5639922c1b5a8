package com.telsalia.smp.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

//
// A user of the service; LDAP users carry no password hash
//
@Data
@NoArgsConstructor
@AllArgsConstructor
@Document(collection = "Users")
public class User implements IUserPermissions {

	@Id
	private String id;

	@Indexed(unique = true)
	private String userId;

	@JsonProperty("isAdmin")
	private boolean isAdmin;

	// Only changePassword() and resetPassword() set it, so it is neither read from nor written to JSON
	@JsonIgnore
	private HashedPassword hashedPassword;

}
