/*
 * Exercises the UCCX-facing admin endpoints, which read their data from two Informix
 * JdbcTemplates. Triggers, prompts and locales are cached, and each cache test edits rows directly
 * through JDBC. It then shows the old answer persisting until a DELETE clears the cache, and
 * restores the rows in a finally block. Other tests cover the Finesse user list under 40
 * concurrent requests, the download of a prompt's bytes, and a recording walked through its status
 * callbacks. The last test binds a MockRestServiceServer to the recording RestTemplate to check
 * how the outgoing query is encoded, then restores the template's request factory.
 */
package com.telsalia.smp;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;

import com.telsalia.smp.web.config.UccxRecordingRestTemplate;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.client.MockRestServiceServer;

public class UccxTest extends ApiTest {

	@Autowired
	@Qualifier("informixJdbcTemplateCra")
	JdbcTemplate cra;

	@Autowired
	@Qualifier("informixJdbcTemplateCraRepository")
	JdbcTemplate craRepository;

	@Autowired
	UccxRecordingRestTemplate recording;

	@Test
	public void triggersStayCachedUntilCleared() {
		// Clearing first makes the baseline reflect the table as it is now, not a list another
		// test cached.
		call(HttpMethod.DELETE, "/api/uccx/apps_triggers", admin, null, String.class);
		String before = get("/api/uccx/apps_triggers");
		// Only MainLine is listed, while the OldLine and WebHook rows in the table are left out.
		assertTrue(before, before.contains("\"appName\":\"MainLine\"") && !before.contains("OldLine") && !before.contains("WebHook"));
		cra.update("UPDATE crstrigger SET applicationname = ? WHERE triggername = ?", "Renamed", "8001");
		try {
			// The rename is already in the table, yet the cached list is returned unchanged.
			assertEquals(before, get("/api/uccx/apps_triggers"));
			call(HttpMethod.DELETE, "/api/uccx/apps_triggers", admin, null, String.class);
			assertTrue(get("/api/uccx/apps_triggers").contains("\"appName\":\"Renamed\""));
		} finally {
			// Restoring the row and clearing again leaves the cache as other tests expect it.
			cra.update("UPDATE crstrigger SET applicationname = ? WHERE triggername = ?", "MainLine", "8001");
			call(HttpMethod.DELETE, "/api/uccx/apps_triggers", admin, null, String.class);
		}
	}

	@Test
	public void promptsAndLocalesStayCachedUntilCleared() {
		call(HttpMethod.DELETE, "/api/uccx/prompts", admin, null, String.class);
		String before = get("/api/uccx/prompts");
		assertTrue(before, before.contains("{\"name\":\"bienvenida.wav\",\"locale\":\"es_ES\"}"));
		// Locales are derived from the prompt folders, each shown with its English display name.
		assertEquals("{\"en_US\":\"English (United States)\",\"es_ES\":\"Spanish (Spain)\"}", get("/api/uccx/locales"));
		// Folder 99 is new for fr_FR, and the file row points at it through the parent folder id.
		craRepository.update("INSERT INTO promptsfoldertbl VALUES (?, ?)", 99, "fr_FR");
		craRepository.update("INSERT INTO promptsfiletbl VALUES (?, ?)", "bonjour.wav", 99);
		try {
			assertEquals(before, get("/api/uccx/prompts"));
			call(HttpMethod.DELETE, "/api/uccx/prompts", admin, null, String.class);
			assertTrue(get("/api/uccx/prompts").contains("\"fr_FR\":[{\"name\":\"bonjour.wav\""));
			// The new folder also adds fr_FR, named "French (France)", to the locales once the
			// cache is cleared.
			assertTrue(get("/api/uccx/locales").contains("\"fr_FR\":\"French (France)\""));
		} finally {
			// The file row is deleted before its folder, the reverse of insertion order.
			craRepository.update("DELETE FROM promptsfiletbl WHERE parentfolderid = ?", 99);
			craRepository.update("DELETE FROM promptsfoldertbl WHERE folderid = ?", 99);
			call(HttpMethod.DELETE, "/api/uccx/prompts", admin, null, String.class);
		}
	}

	@Test
	public void listsFinesseUserNamesAlsoToRequestsAtOnce() throws Exception {
		Callable<String> names = () -> get("/api/uccx/user_names");
		ExecutorService threads = Executors.newFixedThreadPool(20);
		// Forty calls on twenty threads overlap, and every one must return the same two agents,
		// sorted by login id.
		for (Future<String> list : threads.invokeAll(Collections.nCopies(40, names))) {
			assertEquals("[{\"loginId\":\"agent1001\"},{\"loginId\":\"agent1002\"}]", list.get());
		}
		threads.shutdown();
	}

	@Test
	public void downloadsAPromptsBytes() throws Exception {
		byte[] body = call(HttpMethod.GET, "/api/uccx/prompt/en_US/welcome.wav", admin, null, byte[].class).getBody();
		// The body must match the file under stubs/prompts byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/prompts/en_US/welcome.wav")), body);
	}

	@Test
	public void walksARecordingToCompletedAndRefusesMore() {
		Map state = call(HttpMethod.POST, "/api/uccx/start_recording", admin,
				"{\"locale\":\"en_US\",\"promptName\":\"greeting\",\"numberToCall\":\"5550100\"}", Map.class).getBody();
		assertEquals("Calling", state.get("status"));
		String id = (String) state.get("recordingId");
		// The unauthenticated /call_recording callbacks move the recording through these states in
		// this order.
		for (String status : new String[] { "Recording", "Reviewing", "Completed" }) {
			String xml = call(HttpMethod.GET, "/call_recording?id=" + id + "&status=" + status, null, null, String.class).getBody();
			assertTrue(xml, xml.contains("<status>" + status + "</status>"));
		}
		assertTrue(get("/api/uccx/call_recording/" + id).contains("\"status\":\"Completed\""));
		// After Completed, a further status such as Saving is refused with 422.
		assertEquals(HttpStatus.UNPROCESSABLE_ENTITY,
				call(HttpMethod.GET, "/call_recording?id=" + id + "&status=Saving", null, null, String.class).getStatusCode());
	}

	@Test
	public void asksForARecordingWithItsValuesEncodedOnce() {
		// bindTo swaps the template's request factory for a mock, so the original is kept to be
		// put back.
		ClientHttpRequestFactory requests = recording.getRequestFactory();
		MockRestServiceServer uccx = MockRestServiceServer.bindTo(recording).build();
		// Each value is percent-encoded exactly once: the space becomes %20 and the plus becomes
		// %2B, not %252B.
		uccx.expect(requestTo(containsString("&promptname=my%20greeting&numbertodial=%2B15550100&"))).andRespond(withSuccess());
		try {
			Map state = call(HttpMethod.POST, "/api/uccx/start_recording", admin,
					"{\"locale\":\"en_US\",\"promptName\":\"my greeting\",\"numberToCall\":\"+15550100\"}", Map.class).getBody();
			uccx.verify();
			assertEquals("Calling", state.get("status"));
		} finally {
			// Restoring the factory sends later recording requests to the real endpoint again.
			recording.setRequestFactory(requests);
		}
	}
}
