/*
 * Boots the whole Spring application on a random port, without the ApiTest base, and checks the
 * data it seeds at start-up. It asserts that the default schemas exist, that the US holidays
 * schema holds eight rules, and that exactly one settings row is stored.
 */
package com.telsalia.smp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.telsalia.smp.dao.HolidaySchemaRepository;
import com.telsalia.smp.dao.SystemSettingsRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

// The service starts against the stand-ins and seeds its schemas, rules and settings
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class StartTest {

	@Autowired
	HolidaySchemaRepository schemas;

	@Autowired
	SystemSettingsRepository settings;

	@Test
	public void seedsTheDefaultSchemasRulesAndSettings() {
		assertNotNull(schemas.findOneByName("default-schema"));
		assertEquals(8, schemas.findOneByName("Default US Holidays").getHolidayRules().size());
		// Seeding must not add a second settings row, so the count is exactly one.
		assertEquals(1, settings.count());
	}
}
