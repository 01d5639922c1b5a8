package com.telsalia.smp.domain;

import lombok.AllArgsConstructor;
import lombok.Data;

//
// The version of this service, from the version property
//
@Data
@AllArgsConstructor
public class SmpVersion {

	private String version;

}
