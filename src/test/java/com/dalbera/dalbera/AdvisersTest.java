/*
 * Drives the advisers screens the way a user would. It picks a country from the list and checks
 * the map's texts and markers, then opens an adviser and checks the detail lines, the picture, and
 * the call and e-mail intents. It relies on AppTest's helpers and on the sample advisers in
 * Consultants.
 */
package com.dalbera.dalbera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import android.content.Intent;
import android.view.View;

public class AdvisersTest extends AppTest {

	@Test
	public void countriesSortedAndAMapWithItsAdvisers() {
		DalberaActivity activity = launch();
		View map = map(activity, "Ausztria");
		List<String> countries = texts(activity.listLayout);
		// 30 rows are expected. The list must also equal its own case-insensitive sort, which
		// checks the order without listing every country.
		assertEquals(30, countries.size());
		List<String> sorted = new ArrayList<String>(countries);
		sorted.sort(String::compareToIgnoreCase);
		assertEquals(sorted, countries);
		assertEquals(activity.mapView, map);
		// The map's texts start with a position-and-zoom line, followed by one marker text per
		// adviser of that country in list order.
		assertEquals(Arrays.asList("47.118441, 13.250074 zoom 6.0", "Minta Anna", "Példa Péter"), texts(map));

		// Back returns from the map to the country list. The second country's map is the same
		// view, which is why the earlier map reference is read again.
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		click(activity.listLayout, "Magyarország");
		assertEquals(Arrays.asList("47.309034, 19.643555 zoom 6.0", "Minta Márta"), texts(map));
	}

	@Test
	public void markerShowsAdviserWhoCanBeCalledAndWritten() {
		DalberaActivity activity = launch();
		click(map(activity, "Ausztria"), "Minta Anna");
		assertEquals(activity.consultantView, top(activity));
		assertEquals("Minta Anna", activity.consultantName.getText().toString());
		List<String> lines = texts(activity.consultantLayout);
		assertEquals(Arrays.asList("Szervezet", "Minta Munkaügyi Központ", "Cím", "1000 Wien, Beispielgasse 1", "Látogatási cím",
				"1000 Wien, Musterplatz 2", "Ország", "Ausztria", "Telefon", "+43 1 234 5678", "Fax", "+43 1 234 5679", "E-mail",
				"anna.minta@example.org", "Beszélt nyelvek", "német, angol, magyar"), lines);
		assertTrue(bold(activity.consultantLayout, 0));
		assertNotNull(activity.consultantPict.getDrawable());
		// This adviser has a picture name, so the drawable must not come from nopict; the next
		// adviser, whose picture is empty, is expected to get nopict.
		assertNotEquals(R.drawable.nopict, shadowOf(activity.consultantPict.getDrawable()).getCreatedFromResId());

		activity.consultantView.findViewById(R.id.callButton).performClick();
		// "+43 1 234 5678" is expected as the country code in parentheses followed by the
		// remaining digits without spaces.
		assertEquals("tel:(+43)12345678", dialled(activity));
		activity.consultantView.findViewById(R.id.emailButton).performClick();
		assertEquals("mailto:anna.minta@example.org", dialled(activity));

		click(activity.mapView, "Példa Péter");
		assertFalse(texts(activity.consultantLayout).contains("Látogatási cím"));
		assertEquals(R.drawable.nopict, shadowOf(activity.consultantPict.getDrawable()).getCreatedFromResId());
		activity.consultantView.findViewById(R.id.callButton).performClick();
		// "43 316.12-34/56" has no plus, yet it is still expected as (+43) followed by 316123456,
		// with dots, dash and slash dropped.
		assertEquals("tel:(+43)316123456", dialled(activity));
	}

	/**
	 * Takes the next started intent off Robolectric's queue, so each tap must be followed by
	 * exactly one call. It fails unless that intent is ACTION_VIEW.
	 */
	private static String dialled(DalberaActivity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}
}
