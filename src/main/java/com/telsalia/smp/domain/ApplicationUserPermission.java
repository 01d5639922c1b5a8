package com.telsalia.smp.domain;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;

//
// The permission level one user has on one application
//
@Data
@NoArgsConstructor
@Document(collection = "ApplicationUserPermissions")
public class ApplicationUserPermission {

	@Id
	private String id;

	// may be null in a saved list: saveUsers refuses such an entry
	@DBRef
	private UccxApplication application;

	@DBRef
	@NonNull
	private User user;

	// may be null in a saved list: saveUsers skips such an entry
	private ApplicationPermissionLevel permission;

	public ApplicationUserPermission(UccxApplication application, @NonNull User user, ApplicationPermissionLevel permission) {
		this.application = application;
		this.user = user;
		this.permission = permission;
	}

}
