// Stand-in for the Facebook SDK 3's FacebookRequestError (a sign-in service, not rebuilt here).
package com.facebook;

public class FacebookRequestError {
	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
