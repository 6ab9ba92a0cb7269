// Stand-in for the Facebook SDK 3's GraphObject (a sign-in service, not rebuilt here): a JSON object.
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject {
	private final JSONObject inner;

	public GraphObject(JSONObject inner) {
		this.inner = inner;
	}

	public JSONObject getInnerJSONObject() {
		return inner;
	}
}
