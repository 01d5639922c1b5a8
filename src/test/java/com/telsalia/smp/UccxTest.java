package com.telsalia.smp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.JdbcTemplate;

public class UccxTest extends ApiTest {

	@Autowired
	@Qualifier("informixJdbcTemplateCra")
	JdbcTemplate cra;

	@Autowired
	@Qualifier("informixJdbcTemplateCraRepository")
	JdbcTemplate craRepository;

	@Test
	public void triggersStayCachedUntilCleared() {
		call(HttpMethod.DELETE, "/api/uccx/apps_triggers", admin, null, String.class);
		String before = get("/api/uccx/apps_triggers");
		assertTrue(before, before.contains("\"appName\":\"MainLine\"") && !before.contains("OldLine") && !before.contains("WebHook"));
		cra.update("UPDATE crstrigger SET applicationname = ? WHERE triggername = ?", "Renamed", "8001");
		try {
			assertEquals(before, get("/api/uccx/apps_triggers"));
			call(HttpMethod.DELETE, "/api/uccx/apps_triggers", admin, null, String.class);
			assertTrue(get("/api/uccx/apps_triggers").contains("\"appName\":\"Renamed\""));
		} finally {
			cra.update("UPDATE crstrigger SET applicationname = ? WHERE triggername = ?", "MainLine", "8001");
			call(HttpMethod.DELETE, "/api/uccx/apps_triggers", admin, null, String.class);
		}
	}

	@Test
	public void promptsAndLocalesStayCachedUntilCleared() {
		call(HttpMethod.DELETE, "/api/uccx/prompts", admin, null, String.class);
		String before = get("/api/uccx/prompts");
		assertTrue(before, before.contains("{\"name\":\"bienvenida.wav\",\"locale\":\"es_ES\"}"));
		assertEquals("{\"en_US\":\"English (United States)\",\"es_ES\":\"Spanish (Spain)\"}", get("/api/uccx/locales"));
		craRepository.update("INSERT INTO promptsfoldertbl VALUES (?, ?)", 99, "fr_FR");
		craRepository.update("INSERT INTO promptsfiletbl VALUES (?, ?)", "bonjour.wav", 99);
		try {
			assertEquals(before, get("/api/uccx/prompts"));
			call(HttpMethod.DELETE, "/api/uccx/prompts", admin, null, String.class);
			assertTrue(get("/api/uccx/prompts").contains("\"fr_FR\":[{\"name\":\"bonjour.wav\""));
			assertTrue(get("/api/uccx/locales").contains("\"fr_FR\":\"French (France)\""));
		} finally {
			craRepository.update("DELETE FROM promptsfiletbl WHERE parentfolderid = ?", 99);
			craRepository.update("DELETE FROM promptsfoldertbl WHERE folderid = ?", 99);
			call(HttpMethod.DELETE, "/api/uccx/prompts", admin, null, String.class);
		}
	}

	@Test
	public void listsFinesseUserNames() {
		assertEquals("[{\"loginId\":\"agent1001\"},{\"loginId\":\"agent1002\"}]", get("/api/uccx/user_names"));
	}

	@Test
	public void downloadsAPromptsBytes() throws Exception {
		byte[] body = call(HttpMethod.GET, "/api/uccx/prompt/en_US/welcome.wav", admin, null, byte[].class).getBody();
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/prompts/en_US/welcome.wav")), body);
	}

	@Test
	public void walksARecordingToCompletedAndRefusesMore() {
		Map state = call(HttpMethod.POST, "/api/uccx/start_recording", admin,
				"{\"locale\":\"en_US\",\"promptName\":\"greeting\",\"numberToCall\":\"5550100\"}", Map.class).getBody();
		assertEquals("Calling", state.get("status"));
		String id = (String) state.get("recordingId");
		for (String status : new String[] { "Recording", "Reviewing", "Completed" }) {
			String xml = call(HttpMethod.GET, "/call_recording?id=" + id + "&status=" + status, null, null, String.class).getBody();
			assertTrue(xml, xml.contains("<status>" + status + "</status>"));
		}
		assertTrue(get("/api/uccx/call_recording/" + id).contains("\"status\":\"Completed\""));
		assertEquals(HttpStatus.UNPROCESSABLE_ENTITY,
				call(HttpMethod.GET, "/call_recording?id=" + id + "&status=Saving", null, null, String.class).getStatusCode());
	}
}
