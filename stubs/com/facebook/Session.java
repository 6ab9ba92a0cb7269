// Stand-in for the Facebook SDK 3's Session (a sign-in service, not rebuilt here): the session opens at once
// and grants every permission that is asked for.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private static Session active;

	private final List<String> permissions = new ArrayList<String>();
	private final StatusCallback callback;

	private Session(StatusCallback callback) {
		this.callback = callback;
	}

	/**
	 * Opens at once and calls back before returning, ignoring allowLoginUI; the SDK logs in first.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		active = new Session(callback);
		callback.call(active, SessionState.OPENED, null);
		return active;
	}

	public static Session getActiveSession() {
		return active;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean isOpened() {
		return true;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	/**
	 * Grants all asked permissions without the SDK's user prompt.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		permissions.addAll(request.permissions);
		callback.call(this, SessionState.OPENED_TOKEN_UPDATED, null);
	}
}
