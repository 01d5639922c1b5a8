/*
 * Exercises applications, per-application user permissions, and tags, through the HTTP API and
 * directly through repositories and the permission facade. Each test gets a fresh application and
 * two non-admin users whose names carry a nanoTime suffix, so runs do not collide with stored
 * data. The admin token drives the writes, while reader and editor tokens check what each level
 * may see and do.
 */
package com.telsalia.smp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telsalia.smp.dao.ApplicationRepository;
import com.telsalia.smp.dao.ApplicationUserPermissionRepository;
import com.telsalia.smp.dao.LocationOrGroupTagRepository;
import com.telsalia.smp.domain.ApplicationPermissionLevel;
import com.telsalia.smp.domain.ApplicationUserPermission;
import com.telsalia.smp.domain.LocationOrGroupTag;
import com.telsalia.smp.domain.UccxApplication;
import com.telsalia.smp.domain.User;
import com.telsalia.smp.logic.ApplicationUserPermissionsDataFacade;
import com.telsalia.smp.logic.CallTreatmentFacadeTest;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

// Applications (saved behind the licence check), their permissions, and tags
public class ApplicationsTest extends ApiTest {

	@Autowired
	ApplicationRepository applications;

	@Autowired
	ApplicationUserPermissionRepository permissions;

	@Autowired
	ApplicationUserPermissionsDataFacade permissionFacade;

	@Autowired
	LocationOrGroupTagRepository tags;

	UccxApplication app;
	User reader;
	User editor;

	@Before
	public void saveAnApplicationAndTwoUsers() {
		// user() reuses any existing user with the same id, so the suffix keeps each test's users
		// and application new.
		String suffix = "-" + System.nanoTime();
		app = CallTreatmentFacadeTest.application("apps" + suffix);
		// Cleared before saving, so the stored application refers to no holiday schema.
		app.setHolidaySchema(null);
		app = applications.save(app);
		reader = user("reader" + suffix, false, "Reader-Pass1");
		editor = user("editor" + suffix, false, "Editor-Pass1");
	}

	@After
	public void removeTheApplication() {
		applications.delete(app.getId());
		// A repository delete removes only the application document, so its permission rows are
		// removed by application id as well.
		permissions.removeByApplication_Id(app.getId());
	}

	String grant(User user, String level) {
		// A one-entry permission list in which the application and the user are named by id only;
		// the response body is the saved list, which the test inspects.
		String body = "[{\"application\":{\"id\":\"" + app.getId() + "\"},\"user\":{\"id\":\"" + user.getId() + "\"},\"permission\":\"" + level + "\"}]";
		return call(HttpMethod.POST, "/api/applications/" + app.getId() + "/users", admin, body, String.class).getBody();
	}

	String list(String token) {
		return call(HttpMethod.GET, "/api/applications", token, null, String.class).getBody();
	}

	@Test
	public void grantsListsUpdatesAndDeletesAnApplication() {
		String readerToken = token(reader.getUserId(), "Reader-Pass1", "SMP");
		String editorToken = token(editor.getUserId(), "Editor-Pass1", "SMP");
		// Before any grant the admin sees the new application and the reader does not.
		assertTrue(list(admin).contains(app.getName()));
		assertFalse(list(readerToken).contains(app.getName()));

		grant(reader, "Read");
		String levels = grant(editor, "Edit");
		// Each user in the response carries both the admin and isAdmin keys, so the expected text
		// includes both.
		assertTrue(levels, levels.contains("\"userId\":\"" + reader.getUserId() + "\",\"admin\":false,\"isAdmin\":false},\"permission\":\"Read\"")
				&& levels.contains("\"userId\":\"" + editor.getUserId() + "\",\"admin\":false,\"isAdmin\":false},\"permission\":\"Edit\""));
		assertTrue(list(readerToken).contains(app.getName()));
		// A single application fetched by a reader carries that reader's own permission level.
		assertTrue(call(HttpMethod.GET, "/api/applications/" + app.getId(), readerToken, null, String.class).getBody().contains("\"permission\":\"Read\""));

		app.setName(app.getName() + "-renamed");
		String path = "/api/applications/" + app.getId();
		// The reader's Read grant gives 401 on update, while the editor's Edit grant succeeds and
		// the new name is stored.
		assertEquals(HttpStatus.UNAUTHORIZED, call(HttpMethod.PUT, path, readerToken, app, String.class).getStatusCode());
		assertEquals(HttpStatus.OK, call(HttpMethod.PUT, path, editorToken, app, String.class).getStatusCode());
		assertEquals(app.getName(), applications.findOneById(app.getId()).getName());
		// An id that names no application gives 422, even for the admin.
		assertEquals(HttpStatus.UNPROCESSABLE_ENTITY, call(HttpMethod.PUT, path + "x", admin, app, String.class).getStatusCode());

		// Only the admin may delete: the editor gets 403. A delete through the API also removes
		// the application's permission rows, which the final check confirms for the editor.
		assertEquals(HttpStatus.FORBIDDEN, call(HttpMethod.DELETE, path, editorToken, null, String.class).getStatusCode());
		assertEquals(HttpStatus.OK, call(HttpMethod.DELETE, path, admin, null, String.class).getStatusCode());
		assertNull(applications.findOneById(app.getId()));
		assertTrue(permissions.findByUser_Id(editor.getId()).isEmpty());
	}

	@Test
	public void refusesAnEntryWithoutApplicationAndSkipsOneWithoutPermission() {
		String path = "/api/applications/" + app.getId() + "/users";
		String user = "\"user\":{\"id\":\"" + reader.getId() + "\"}";
		assertEquals(HttpStatus.UNAUTHORIZED, call(HttpMethod.POST, path, admin,
				"[{\"application\":null," + user + ",\"permission\":\"Read\"}]", String.class).getStatusCode());
		assertEquals(HttpStatus.OK, call(HttpMethod.POST, path, admin,
				"[{\"application\":{\"id\":\"" + app.getId() + "\"}," + user + ",\"permission\":null}]", String.class).getStatusCode());
		assertTrue(permissions.findByUser_Id(reader.getId()).isEmpty());
	}

	@Test
	public void editRightsComeFromAnEditRowAlone() {
		// The editor has no Edit row yet, so they have no edit rights.
		assertFalse(permissionFacade.getHasEditPermissions(editor));
		permissions.insert(new ApplicationUserPermission(app, reader, ApplicationPermissionLevel.Read));
		permissions.insert(new ApplicationUserPermission(app, editor, ApplicationPermissionLevel.Edit));
		// A Read row does not count as an edit right, either in general or for this application.
		assertFalse(permissionFacade.getHasEditPermissions(reader));
		assertTrue(permissionFacade.getHasEditPermissions(editor));
		assertTrue(permissionFacade.getCanEditApplication(editor.getId(), app.getId()));
		assertFalse(permissionFacade.getCanEditApplication(reader.getId(), app.getId()));
	}

	@Test
	public void replacesTheTagsButKeepsThoseInUse() {
		// The unique prefix keeps these two tags apart from any others already stored.
		String name = "tag-" + System.nanoTime();
		String created = call(HttpMethod.POST, "/api/tags", admin, "[{\"name\":\"" + name + "-a\"},{\"name\":\"" + name + "-b\"}]", String.class).getBody();
		assertTrue(created, created.contains(name + "-a") && created.contains(name + "-b"));
		LocationOrGroupTag used = tags.findAll().stream().filter(tag -> tag.getName().equals(name + "-b")).findFirst().get();
		// Putting tag b on the application marks it as in use.
		app.setTags(Collections.singleton(used));
		applications.save(app);

		// An empty list replaces all tags but keeps those in use, so a is removed and b remains.
		String left = call(HttpMethod.POST, "/api/tags", admin, "[]", String.class).getBody();
		assertTrue(left, !left.contains(name + "-a") && left.contains(name + "-b"));
		// The POST response equals a later GET, so it returns the full stored list of tags.
		assertEquals(left, call(HttpMethod.GET, "/api/tags", admin, null, String.class).getBody());
	}
}
