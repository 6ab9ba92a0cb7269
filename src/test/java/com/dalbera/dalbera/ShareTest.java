/*
 * Checks sharing by e-mail, by tweet link and by feed post, from a news article, an adviser and a
 * page. The tweet link is read as the web view's last URL, and the post as the last Bundle that
 * Request.FEEDS holds under "me/feed".
 */
package com.dalbera.dalbera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.Request;

public class ShareTest extends AppTest {

	// shares by Facebook and waits for the stand-in's answer; the post that went to the feed
	private static Bundle facebook(DalberaActivity activity) {
		// Cleared first so the wait below ends on this share's toast, not an earlier one.
		ShadowToast.reset();
		activity.shareView.findViewById(R.id.button1).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Sikeres közzététel!", ShadowToast.getTextOfLatestToast());
		List<Bundle> feed = Request.FEEDS.get("me/feed");
		// The last entry is the post just made.
		return feed.get(feed.size() - 1);
	}

	private static String twitter(DalberaActivity activity) {
		activity.shareView.findViewById(R.id.button2).performClick();
		assertEquals(activity.webLayout, top(activity));
		// Back leaves the web screen before the loaded URL is read.
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		return shadowOf(activity.webView).getLastLoadedUrl();
	}

	@Test
	public void shareByEmailTwitterAndFacebook() {
		DalberaActivity activity = launch();
		menu(activity, R.id.menubutton1);
		open(activity, 0);
		activity.linesView.findViewById(R.id.shareButton).performClick();
		assertEquals(activity.shareView, top(activity));

		activity.shareView.findViewById(R.id.button3).performClick();
		Intent email = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, email.getAction());
		// Subject and body are percent-encoded UTF-8, with spaces as %20.
		assertEquals("mailto:?subject=H%C3%ADr%20hat&body=Le%C3%ADr%C3%A1s%20hat.", email.getDataString());

		// The ampersand inside the shared link is sent as %26 so it stays within the text
		// parameter, while the feed post below keeps it plain.
		assertEquals("https://twitter.com/intent/tweet?source=Dalbera&text=http://ec.europa.eu/dalbera/news.jsp?lang=hu%26id=6",
				twitter(activity));

		Bundle post = facebook(activity);
		assertEquals("Hír hat", post.getString("caption"));
		assertEquals("Leírás hat.\nhttp://ec.europa.eu/dalbera/news.jsp?lang=hu&id=6", post.getString("description"));
		assertEquals("https://ec.europa.eu/dalbera/home.jsp?lang=hu", post.getString("link"));

		click(map(activity, "Ausztria"), "Minta Anna");
		activity.consultantView.findViewById(R.id.shareButton).performClick();
		assertEquals("https://twitter.com/intent/tweet?source=Dalbera&text=DALBERA tanácsadó: Minta Anna", twitter(activity));
		// For an adviser, the post description is the activity's shareDescription unchanged.
		assertEquals(activity.shareDescription, facebook(activity).getString("description"));

		menu(activity, R.id.menubutton8);
		activity.linesView.findViewById(R.id.shareButton).performClick();
		String page = activity.shareDescription, description = facebook(activity).getString("description");
		// A long page text is cut before "..." and the home link. The cut must be 251 to 299
		// characters long and end at a word, since the full text goes on with a space right after
		// it.
		String cut = description.substring(0, description.indexOf("...\nhttp://ec.europa.eu/dalbera/home.jsp?lang=hu"));
		assertTrue(page.length() > 300 && cut.length() > 250 && cut.length() < 300);
		assertTrue(page.startsWith(cut + " "));
	}
}
