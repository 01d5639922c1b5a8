/*
 * Holds the one system-settings record in memory and serves license, alert, version and clock data
 * to callers. After construction, populateSettings loads or creates that record and parses the
 * configured version, and the getters read both fields it sets. License status and update
 * availability come from an HTTP GET to the configured license host, built from the configured
 * license key, current version and UCCX version. getLicenseValidity and getAlerts each make their
 * own request. getAlerts also asks the holiday-rule, schema, application and Informix facades
 * whether they hold any data, and compares the current user's hashed password with the configured
 * default.
 */
package com.telsalia.smp.logic;

import com.telsalia.smp.dao.SystemSettingsRepository;
import com.telsalia.smp.domain.SmpInetSocketAddress;
import com.telsalia.smp.domain.SmpVersion;
import com.telsalia.smp.domain.SystemSettings;
import com.telsalia.smp.domain.frontend.Alert;
import com.telsalia.smp.domain.frontend.LicenseKey;
import com.telsalia.smp.domain.frontend.LicenseValidity;
import com.telsalia.smp.domain.frontend.SmpDateTime;
import com.telsalia.smp.domain.frontend.SmpTimeZone;
import com.telsalia.smp.exception.SmpNotAuthorizedException;
import com.telsalia.smp.exception.SmpNotFoundException;
import com.telsalia.smp.web.security.CurrentUser;
import com.telsalia.smp.web.security.PasswordEncoder;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Component
@PropertySource ("classpath:/application.properties")
public class SettingsDataFacade
{
	private static final Logger log = LoggerFactory.getLogger(SettingsDataFacade.class);

	// Placeholders in braces are filled by RestTemplate from the vars map built in
	// determineLatestVersion, which URL-encodes each value.
	private static String licenseQueryParams = "key={key}&currentVersion={currentVersion}&uccxVersion={uccxVersion}";
	private static String checkPath = "/api/softwareUpdate";

	protected SystemSettingsRepository repo;
	protected HolidayRuleDataFacade holidayFacade;
	protected HolidaySchemaDataFacade schemaFacade;
	protected ApplicationDataFacade appFacade;
	protected InformixDataFacade informixFacade;

	// Cached copy of the persisted settings record; after each write it is replaced by the saved
	// result.
	protected SystemSettings settings;
	protected SmpVersion version;

	@Value("${users.default_password}")
	protected String default_password;
	
	@Value("${version}")
	protected String versionProp;

	@Value("${license.uccxVersion}")
	protected String uccxVersion;
	
	@Value("${license.ip}")
	protected String licenseHost;
	
	// License key from configuration; determineLatestVersion sends this value, not the key that
	// setLicenseKey stores in settings.
	@Value("${LicenseKey}")
	protected String key;
	
	@Value("${ldap.disabled:false}")
	protected boolean ldapDisabled;
	
	// Built once at class load from the JVM default time zone and shared by every caller of
	// getSystemTimezone.
	protected static final SmpTimeZone systemTimezone = new SmpTimeZone(SimpleTimeZone.getDefault());
	
	@Autowired
	public SettingsDataFacade(SystemSettingsRepository repo, HolidayRuleDataFacade holidayFacade, HolidaySchemaDataFacade schemaFacade, ApplicationDataFacade appFacade, InformixDataFacade informixFacade)
	{
		this.repo = repo;
		this.holidayFacade = holidayFacade;
		this.schemaFacade = schemaFacade;
		this.appFacade = appFacade;
		this.informixFacade = informixFacade;
	}
	
	// Runs once after injection; settings and version stay null until it has run, and the getters
	// read them directly.
	@PostConstruct
	protected void populateSettings()
	{
		List<SystemSettings> all = repo.findAll();
		
		// only a single settings record is kept; extra ones are removed
		if (all.size() > 1)
		{
			// Starts at 1 so the first record from findAll is the one kept; with three records,
			// those at positions 1 and 2 are deleted.
			for(int i = 1; i < all.size(); ++i)
			{
				repo.delete(all.get(i).getId());
			}
			
			// Re-reads so the kept record comes from the store after the deletes rather than from
			// the old list.
			all = repo.findAll();
		}
		
		if (all.size() > 0)
		{
			settings = all.get(0);
		}
		else
		{
			// Blank record with empty hosts and port 0 for both addresses, inserted so a stored
			// record exists from the start.
			settings = new SystemSettings("", new SmpInetSocketAddress("", Integer.valueOf(0)), new SmpInetSocketAddress("", Integer.valueOf(0)));
			// Keeps the instance returned by insert rather than the one passed in.
			settings = (SystemSettings)repo.insert(settings);
		}
		
		version = new SmpVersion(versionProp);
	}
	
	public boolean isLdapDisabled()
	{
		return ldapDisabled;
	}
	
	public LicenseKey getLicenseKey()
	{
		return new LicenseKey(settings.getLicenseKey());
	}
	
	// Only admins may change the key; the record is saved and the cached settings replaced by the
	// saved copy.
	public void setLicenseKey(LicenseKey licenseKey) throws SmpNotAuthorizedException 
	{
		if (!CurrentUser.isAdmin()) {
			throw new SmpNotAuthorizedException("update license key");
		}
		settings.setLicenseKey(licenseKey.getKey());
		settings = (SystemSettings)repo.save(settings);
	}
	
	public LicenseValidity getLicenseValidity()
	{
		// Each call makes a fresh request to the license host.
		Map<String, Object> latestVersion = determineLatestVersion();
		// the license is valid unless either spelling of the flag is explicitly false
		if (!Boolean.FALSE.equals(latestVersion.get("licenseValid")) && !Boolean.FALSE.equals(latestVersion.get("licenceValid"))) {
			return new LicenseValidity(true);
		} else {
			return new LicenseValidity(false);
		}
	}
	
	public List<Alert> getAlerts()
	{
		List<Alert> alerts = new ArrayList<Alert>();
		
		// Each empty collection adds its own alert, so no rules and no schemas together give two
		// alerts before the license check.
		if (holidayFacade.getAllHolidayRules().isEmpty()) {
			alerts.add(new Alert("No holiday rules have been configured"));
		}
		if (schemaFacade.findAll().isEmpty()) {
			alerts.add(new Alert("No holiday schemas have been configured"));
		}
		if (appFacade.findAll().isEmpty()) {
			alerts.add(new Alert("No applications have been configured"));
		}
		Map<String, Object> latestVersion = determineLatestVersion();
		// An expired license hides the update alert; updateAvailable is only looked at when
		// neither license flag is false.
		if (Boolean.FALSE.equals(latestVersion.get("licenseValid")) || Boolean.FALSE.equals(latestVersion.get("licenceValid"))) {
			alerts.add(new Alert("Your License has expired."));
		} else {
			// An absent updateAvailable entry still adds the alert, since only an explicit false
			// suppresses it.
			if (!Boolean.FALSE.equals(latestVersion.get("updateAvailable"))) {
				alerts.add(new Alert("A new update is available. Go to Settings > Update Application to begin."));
			}
		}
		// Compares the configured default password with the logged-in user's stored hash, so this
		// alert differs per user.
		if (PasswordEncoder.matches(this.default_password, CurrentUser.get().getHashedPassword())) {
			alerts.add(new Alert("Please change your password from the default password"));
		}
			
		// A missing UCCX connection arrives as SmpNotFoundException and becomes its own alert
		// instead of ending the list.
		try {
			if (informixFacade.findAppsTriggers().isEmpty()) {
				alerts.add(new Alert("No applications or triggers are available in the UCCX database"));
			}
		} catch (SmpNotFoundException snfe) {
			alerts.add(new Alert("No connection is available to the UCCX database"));
		}

		return alerts;
	}
	
	public Map<String, Object> determineLatestVersion() {
		HashMap<String, String> vars = new HashMap<>();
		vars.put("key", key);
		vars.put("currentVersion", versionProp);
		vars.put("uccxVersion", uccxVersion);

		String  licenseCheckUrl = "http://" + licenseHost + checkPath + "?" + licenseQueryParams;
		try {
			log.debug("Checking license against " + licenseCheckUrl);
			// A new RestTemplate per call; the response body is converted to an untyped Map.
			return new RestTemplate().getForObject(licenseCheckUrl, Map.class, vars);
		} catch (RestClientException rce) {
			// the license key is left out of the log
			HashMap<String, String> loggedVars = new HashMap<>(vars);
			loggedVars.remove("key");
			log.warn("Could not retrieve latest version details with at URL: "+licenseCheckUrl+" with params: "+loggedVars);
			// Callers receive null when the request fails.
			return null;
		}
	}
	
	public SmpDateTime getSystemDatetime()
	{
		return new SmpDateTime(Instant.now());
	}
	
	public SmpVersion getVersion()
	{
		return this.version;
	}
	
	public static SmpTimeZone getSystemTimezone()
	{
		return systemTimezone;
	}
}
