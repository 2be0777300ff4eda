/*
 * Wraps the servlet HttpSession for one request, creating the session if none exists, and forwards
 * session metadata and attribute reads and writes to it.
 */
package com.selvomex.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CommonSessionHandler {

	protected HttpSession session;

	public CommonSessionHandler(HttpServletRequest request) {
		// Passing true makes the container create a session when the request has none, so the
		// field is non-null right after construction.
		session = request.getSession(true);
	}

	public void invalidate() {
		session.invalidate();
		// Every other method dereferences the field, so once invalidated this handler can no
		// longer be used.
		session = null;
	}

	public boolean isNew() throws Exception {
		return session.isNew();
	}

	public void setMaxInactiveInterval(int interval) throws Exception {
		session.setMaxInactiveInterval(interval);
	}

	public long getMaxInactiveInterval() throws Exception {
		return session.getMaxInactiveInterval();
	}

	public long getCreationTime() {
		return session.getCreationTime();
	}

	public long getLastAccessedTime() {
		return session.getLastAccessedTime();
	}

	public String getId() throws Exception {
		return session.getId();
	}

	public void setSession(String key, Object obj) throws Exception {
		session.setAttribute(key, obj);
	}

	public Object getSession(String key) {
		return session.getAttribute(key);
	}
}
