package com.telsalia.smp.logic;

import com.telsalia.smp.domain.finesse.FinesseUser;
import com.telsalia.smp.domain.finesse.ListOfFinesseUsers;
import com.telsalia.smp.domain.frontend.LoginParams;
import com.telsalia.smp.exception.SmpNotFoundException;
import com.telsalia.smp.web.config.FinesseRestTemplate;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Component
public class FinesseDataFacade {

	private static final Logger log = LoggerFactory.getLogger(FinesseDataFacade.class);

	protected FinesseRestTemplate finesseRest;

	@Autowired
	public FinesseDataFacade(
		final FinesseRestTemplate finesseRest) {
		this.finesseRest = finesseRest;
	}

	protected static JAXBContext jaxbContext; // shared; thread-safe, unlike an unmarshaller
	static {
		try {
			jaxbContext = JAXBContext.newInstance(ListOfFinesseUsers.class);
		} catch (JAXBException e) {
			// Leaving jaxbContext null lets class loading finish; every later unmarshal then
			// returns an empty list.
			jaxbContext = null;
		}
	}

	// unmarshalling to a list of FinesseUsers -- responds to non-parsable xml
	protected static List<FinesseUser> unmarshalToFinesseUserArrayList(
		final String xmlBody) {

		StringReader reader = new StringReader(xmlBody);

		try {

			// DTDs and external entities are disabled
			XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
			// The body comes from a remote server, so the parser is kept from reading a DTD or
			// resolving external entities before JAXB sees it.
			xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			XMLStreamReader xmlReader = xmlInputFactory.createXMLStreamReader(reader);

			// If the JAXB context failed in the static block, jaxbContext is null and this line
			// throws. The catch turns that, or any unparsable body, into an empty list. Each call
			// gets its own unmarshaller, since one may not be used by two threads at once.
			ListOfFinesseUsers users = (ListOfFinesseUsers) jaxbContext.createUnmarshaller().unmarshal(xmlReader);
			return users.getUserList();					// may have zero length

		} catch (Exception e) {

			log.warn("unmarshalToFinesseUserArrayList: "+e.getMessage());
			return new ArrayList<>();
		}
	}

	// utility method
	private static HttpHeaders basicHeaderAuth(
		final String username,
		final String password) {

		// For user "user" and password "pw", the header value is "Basic dXNlcjpwdw==". getBytes
		// uses the platform default charset, so non-ASCII credentials can encode differently
		// across hosts.
		String plainCreds = username + ":" + password;
		byte[] plainCredsBytes = plainCreds.getBytes();
		byte[] base64CredsBytes = Base64.encodeBase64(plainCredsBytes);
		String base64Creds = new String(base64CredsBytes);

		HttpHeaders headers = new HttpHeaders();
		headers.add("Authorization", "Basic " + base64Creds);

		return headers;
	}

	public boolean validateUser(
		final LoginParams loginParams) {

		HttpHeaders headers = basicHeaderAuth(loginParams.getUserId(), loginParams.getPassword());
		HttpEntity<String> request = new HttpEntity<String>(headers);

		try {

			ResponseEntity<String> response = finesseRest.callGet("finesse/api/User/"+loginParams.getUserId(), request, String.class);
			// Only status 200 counts as valid. Any other status, or any exception from the call,
			// returns false.
			return HttpStatus.OK.equals(response.getStatusCode());

		} catch (Exception e) {

			log.warn("validateUser: "+e.getMessage());
			return false;
		}

	}

	// find user names
	public List<FinesseUser> findUserNames() throws SmpNotFoundException {

		HttpHeaders headers = basicHeaderAuth(finesseRest.getFinesseAdminUsername(), finesseRest.getFinesseAdminPassword());
		HttpEntity<String> request = new HttpEntity<String>(headers);

		try {

			ResponseEntity<String> response = finesseRest.callGet("finesse/api/Users/", request, String.class);

			// This throw is caught just below and replaced by a new SmpNotFoundException, so every
			// failure reaches the caller as that type. An unparsable body instead yields an empty
			// list.
			if (!HttpStatus.OK.equals(response.getStatusCode())) {

				throw new SmpNotFoundException("UserNames", "Finesse");

			}

			return unmarshalToFinesseUserArrayList(response.getBody());

		} catch (Exception e) {
			
			log.warn("getUserNames: "+e.getMessage());
			throw new SmpNotFoundException("UserNames", "Finesse");
		}

	}

	// no-op
	public void clearUserNames() {
		return;
	}

}
