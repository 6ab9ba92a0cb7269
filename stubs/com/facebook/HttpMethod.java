// Stand-in for the Facebook SDK 3's HttpMethod (a sign-in service, not rebuilt here).
package com.facebook;

/**
 * Only POST here; the SDK's HttpMethod also has GET and DELETE.
 */
public enum HttpMethod {
	POST
}
