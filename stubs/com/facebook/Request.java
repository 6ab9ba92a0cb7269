// Stand-in for the Facebook SDK 3's Request (a sign-in service, not rebuilt here): a post goes to an
// in-memory feed of its graph path, FEEDS, and gets an id there.
package com.facebook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;

import com.facebook.model.GraphObject;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public static final Map<String, List<Bundle>> FEEDS = new HashMap<String, List<Bundle>>();

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.callback = callback;
	}

	/**
	 * Posts are stored in memory rather than sent to the Graph API as in the SDK, and the
	 * publish_actions check is made here instead of by the server.
	 */
	Response run() {
		if (session == null || !session.getPermissions().contains("publish_actions")) {
			return new Response(null, new FacebookRequestError("publish_actions was not granted"));
		}
		synchronized (FEEDS) {
			List<Bundle> feed = FEEDS.get(graphPath);
			if (feed == null) {
				feed = new ArrayList<Bundle>();
				FEEDS.put(graphPath, feed);
			}
			feed.add(parameters);
			try {
				return new Response(new GraphObject(new JSONObject().put("id", graphPath.replace('/', '_') + "_" + feed.size())), null);
			} catch (JSONException e) {
				return new Response(null, new FacebookRequestError(e.getMessage()));
			}
		}
	}
}
