package com.telsalia.smp.domain.frontend;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The id of a stored object and the kind of object it names.
 */
@Data
@AllArgsConstructor
public class SmpDatabaseId {

	protected String id;
	protected String type;

}
