// Stand-in for the Facebook SDK 3's SessionState (a sign-in service, not rebuilt here).
package com.facebook;

/**
 * Only two of the SDK's states; it also has CREATED, OPENING and CLOSED, among others.
 */
public enum SessionState {
	OPENED, OPENED_TOKEN_UPDATED
}
