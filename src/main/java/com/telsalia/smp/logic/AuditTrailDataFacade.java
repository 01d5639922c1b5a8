/*
 * Writes and reads audit entries: each logged action becomes one stored entry stamped with the
 * current time and the logged-in user's id and admin flag. ApplicationDataFacade calls LogAction
 * before its own writes, while the query methods return entries by time range, by recency, all at
 * once or by id.
 */
package com.telsalia.smp.logic;

import com.telsalia.smp.dao.AuditTrailRepository;
import com.telsalia.smp.domain.AuditEntry;
import com.telsalia.smp.domain.AuditTrailActions;
import com.telsalia.smp.domain.AuditTrailObjectTypes;
import com.telsalia.smp.domain.User;
import com.telsalia.smp.exception.SmpNotFoundException;
import com.telsalia.smp.web.security.CurrentUser;

import java.time.Instant;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
public class AuditTrailDataFacade {
	protected AuditTrailRepository repo;

	@Autowired
	public AuditTrailDataFacade(AuditTrailRepository repo) {
		this.repo = repo;
	}

	public void LogAction(AuditTrailActions action, AuditTrailObjectTypes type, String objectName,
			String optionalMessage) {
		// The message joins the toString of action and type with the name in parentheses, so
		// Create, Application and "Sales" give "Create Application (Sales)."; a non-empty optional
		// message is appended after a space.
		StringBuilder message = new StringBuilder();
		message.append(action.toString());
		message.append(" ");
		message.append(type.toString());
		message.append(" (");
		message.append(objectName);
		message.append(").");
		if (null != optionalMessage && !optionalMessage.isEmpty()) {
			message.append(" ");
			message.append(optionalMessage);
		}
		// Requires a logged-in user, since their id and admin flag are stored with the entry.
		User user = CurrentUser.get();
		repo.save(new AuditEntry(Instant.now(), user.getUserId(), user.isAdmin(), message.toString()));
	}

	/**
	 * An empty optional message means no suffix is added.
	 */
	public void LogAction(AuditTrailActions action, AuditTrailObjectTypes type, String objectName) {
		LogAction(action, type, objectName, "");
	}

	public List<AuditEntry> getBetweenDates(Instant from, Instant to) {
		return repo.findByTimestampBetween(from, to);
	}

	/**
	 * Reads only the first page, of size count, sorted newest first by timestamp; Spring Data
	 * rejects a page size below one.
	 */
	public List<AuditEntry> getMostRecent(int count) {
		// @formatter:off
		return repo.findAll(
			new PageRequest(0, count, new Sort(Sort.Direction.DESC, "timestamp")))
				 .getContent();
		// @formatter:on
	}

	public List<AuditEntry> findAll() {
		return repo.findAll();
	}

	public AuditEntry findOneById(String id) throws SmpNotFoundException {
		AuditEntry entry = repo.findOneById(id);
		if (null == entry) {
			// Unlike the application lookups, the message here carries the actual id that was not
			// found.
			throw new SmpNotFoundException(id, "Audit Trail");
		}
		return entry;
	}

}
