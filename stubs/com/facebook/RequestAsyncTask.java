// Stand-in for the Facebook SDK 3's RequestAsyncTask (a sign-in service, not rebuilt here): runs a request off
// the main thread and hands its callback the response on the main thread.
package com.facebook;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {

	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	@Override
	protected Response doInBackground(Void... params) {
		return request.run();
	}

	@Override
	protected void onPostExecute(Response response) {
		if (request.callback != null) request.callback.onCompleted(response);
	}
}
