package com.telsalia.smp.domain;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;

//
// The permission level one user has on one application
//
@Data
@NoArgsConstructor
@RequiredArgsConstructor
@Document(collection = "ApplicationUserPermissions")
public class ApplicationUserPermission {

	@Id
	private String id;

	@DBRef
	@NonNull
	private UccxApplication application;

	@DBRef
	@NonNull
	private User user;

	@NonNull
	private ApplicationPermissionLevel permission;

}
