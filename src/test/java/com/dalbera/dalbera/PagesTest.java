/*
 * Checks the fixed information pages and the favourites. Page lines are compared with the app's
 * string resources, and headings with a pattern of 'B' for bold and '-' for plain, one letter per
 * line. Favourites are added from an article, an adviser and a page, then listed and reopened from
 * the list.
 */
package com.dalbera.dalbera;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PagesTest extends AppTest {

	// the lines of an information page: their string names and which are headings
	private static void page(DalberaActivity activity, int button, String title, String headings, String... names) {
		menu(activity, button);
		assertEquals(title, activity.titleView.getText().toString());
		List<String> expected = new ArrayList<String>();
		StringBuilder bold = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			// Resolves each name to a string resource id at run time; an unknown name gives id 0,
			// and getString then fails.
			expected.add(activity.getString(activity.getResources().getIdentifier(names[i], "string", activity.getPackageName())));
			// bold() reads line i directly, so the page needs at least as many lines as names; the
			// texts check below rules out extra lines.
			bold.append(bold(activity.linesLayout, i) ? 'B' : '-');
		}
		assertEquals(expected, texts(activity.linesLayout));
		assertEquals(headings, bold.toString());
	}

	private static String[] numbered(String name, int count) {
		String[] names = new String[count];
		// Numbering starts at 1: numbered("contact", 3) gives contact1, contact2, contact3.
		for (int i = 0; i < count; i++) names[i] = name + (i + 1);
		return names;
	}

	@Test
	public void informationPages() {
		DalberaActivity activity = launch();
		// "-B-" means only the second of the three lines is a heading.
		page(activity, R.id.menubutton5, "A DALBERA-ról", "-B-", numbered("DALBERA_TEXT", 3));
		page(activity, R.id.menubutton6, "Hasznos tanácsok", "B-", "ADVISE_TITLE", "ADVISE_TEXT");
		page(activity, R.id.menubutton7, "Kapcsolat", "B-B-B-B--", numbered("contact", 9));
		page(activity, R.id.menubutton8, "Rendőrség", "B--BB-B-----B-B-B-", numbered("police", 18));
	}

	private static void fav(DalberaActivity activity, String toast) {
		activity.findViewById(R.id.favButton).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouritesAreSavedOnceListedAndReopened() {
		DalberaActivity activity = launch();
		menu(activity, R.id.menubutton1);
		// Row 1 is the second newest news item.
		open(activity, 1);
		fav(activity, "Hozzáadva a kedvencekhez.");
		// A second tap on the same item must not add it again; the toast says it is already a
		// favourite.
		fav(activity, "Ez már a kedvencek között van.");
		click(map(activity, "Ausztria"), "Minta Anna");
		// No toast is checked for the adviser; the list below shows whether it was stored.
		activity.consultantView.findViewById(R.id.favButton).performClick();
		menu(activity, R.id.menubutton5);
		fav(activity, "Hozzáadva a kedvencekhez.");
		fav(activity, "Ez már a kedvencek között van.");

		menu(activity, R.id.menubutton3);
		assertEquals("Kedvencek", activity.titleView.getText().toString());
		// Six taps give three rows, one per favourite, in the order they were added.
		assertEquals(3, activity.listLayout.getChildCount());
		String news = "Leírás öt, hosszú: Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor"
				+ " incididunt ut labore et dolore magna aliqua ut enim ad minim veniam.";
		// A long description is cut to its first 150 characters followed by "...", which
		// substring(0, 150) reproduces.
		assertEquals(Arrays.asList("Hírek", "Hír öt", news.substring(0, 150) + "..."), texts(activity.listLayout.getChildAt(0)));
		// The adviser row lists organization, country name with address, both phone numbers and
		// e-mail, each line ending in a newline.
		assertEquals(Arrays.asList("Tanácsadók", "Minta Anna", "Szervezet: Minta Munkaügyi Központ\nCím: Ausztria, 1000 Wien, Beispielgasse 1\n"
				+ "Telefon: +43 1 234 5678, +43 1 234 5679\nE-mail: anna.minta@example.org\n"), texts(activity.listLayout.getChildAt(1)));
		// The page row shows only the second and third texts; the first appears when the page is
		// reopened below.
		assertEquals(Arrays.asList("A DALBERA-ról", activity.getString(R.string.DALBERA_TEXT2), activity.getString(R.string.DALBERA_TEXT3)),
				texts(activity.listLayout.getChildAt(2)));

		assertEquals(Arrays.asList("Hír öt", "Bekezdés öt."), open(activity, 0));
		// Tapping a favourite reopens it: here the adviser's screen, next the page.
		activity.listLayout.getChildAt(1).performClick();
		assertEquals("Minta Anna", activity.consultantName.getText().toString());
		activity.listLayout.getChildAt(2).performClick();
		assertEquals("A DALBERA-ról", activity.titleView.getText().toString());
		assertEquals(activity.getString(R.string.DALBERA_TEXT1), texts(activity.linesLayout).get(0));
	}
}
