/*
 * License key plus expiration date; LocalDate carries no time of day.
 */
package com.telsalia.smp.domain;

import java.time.LocalDate;

import lombok.Data;

@Data
public class LicenseParams {

	public String licenseKey;
    public LocalDate expiration;

}
