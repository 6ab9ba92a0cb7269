/*
 * Checks the news list, a news article, the ticker and the events list against the data that
 * SiteServer serves, and the toasts shown when nothing loaded.
 */
package com.dalbera.dalbera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTest {

	@Test
	public void newsListAndArticle() {
		DalberaActivity activity = launch();
		menu(activity, R.id.menubutton1);
		// Six rows, newest first: row 0 holds the sixth item and row 5 the first.
		assertEquals(6, activity.listLayout.getChildCount());
		// The date line ends with a space, and the comparison includes it.
		assertEquals(Arrays.asList("Hír hat", "14 Dec 2026 "), texts(activity.listLayout.getChildAt(0)));
		assertEquals(Arrays.asList("Hír egy", "12 Nov 2026 "), texts(activity.listLayout.getChildAt(5)));

		// An article opens with its title and a last-update line, followed by one line per
		// paragraph; the heading paragraph is expected bold and body text plain.
		assertEquals(Arrays.asList("Hír hat", "Utolsó frissítés: 14 Dec 2026 ", "Fejléc hat", "Bekezdés hat."), open(activity, 0));
		assertTrue(bold(activity.linesLayout, 0));
		assertTrue(bold(activity.linesLayout, 2));
		assertTrue(!bold(activity.linesLayout, 3));
	}

	@Test
	public void tickerOpensTheArticleShown() throws Exception {
		DalberaActivity activity = launch();
		// The ticker shows an article title, and tapping it must open that same article with
		// exactly two lines at first.
		String shown = texts(activity.textSwitcher.getCurrentView()).get(0);
		activity.textSwitcher.performClick();
		waitFor(() -> top(activity) == activity.linesView);
		assertEquals(shown, texts(activity.linesLayout).get(0));
		assertEquals(2, activity.linesLayout.getChildCount());

		// with fewer than five news the ticker goes round the news that there are
		List<String> lines = Files.readAllLines(data.toPath());
		// Removes news items 3 to 6 from the data file, leaving two; the pattern matches lines
		// whose id field is a single digit from 3 to 6.
		lines.removeIf(line -> line.matches("news \\| [3-6] .*"));
		Files.write(data.toPath(), lines);
		// The second launch sees the shorter file, because the server reads it on every request.
		DalberaActivity two = launch();
		// Runs the timer task twice on the test thread; with only two items the ticker must wrap
		// round, and the tap must open whichever title it ended on.
		for (int tick = 0; tick < 2; tick++) two.timerTask.run();
		shadowOf(Looper.getMainLooper()).idle();
		String last = texts(two.textSwitcher.getCurrentView()).get(0);
		two.textSwitcher.performClick();
		waitFor(() -> top(two) == two.linesView);
		assertEquals(last, texts(two.linesLayout).get(0));
	}

	@Test
	public void eventsListFromBothPagesAndEventPage() {
		DalberaActivity activity = launch();
		menu(activity, R.id.menubutton4);
		// Four events, though the calendar serves three per page, so the list must be built from
		// pages 1 and 2.
		assertEquals(4, activity.listLayout.getChildCount());
		// The second line joins venue and target group with a newline.
		assertEquals(Arrays.asList("Esemény négy", "Helyszín: Budapest\nCélcsoport: Diákok"), texts(activity.listLayout.getChildAt(0)));
		assertEquals(Arrays.asList("Esemény egy", "Helyszín: Pécs\nCélcsoport: Mindenki"), texts(activity.listLayout.getChildAt(3)));

		// Row 2 of the newest-first list is the second event; its page lists date, venue, target
		// group and description under labels.
		assertEquals(Arrays.asList("Esemény kettő", "Időpont", "2027-02-03", "Helyszín", "Berlin", "Célcsoport", "Munkáltatók",
				"Leírás", "Leírás kettő."), open(activity, 2));
		assertTrue(bold(activity.linesLayout, 0));
		assertTrue(bold(activity.linesLayout, 1));
		assertTrue(!bold(activity.linesLayout, 2));
	}

	@Test
	public void nothingLoadedSaysSo() throws Exception {
		// The server is stopped before launch, so loading fails; launch still returns because the
		// timer is scheduled and there are no news items.
		site.stop();
		DalberaActivity activity = launch();
		menu(activity, R.id.menubutton1);
		assertEquals("A hírek nem töltődtek be.", ShadowToast.getTextOfLatestToast());
		menu(activity, R.id.menubutton4);
		assertEquals("Az események nem töltődtek be.", ShadowToast.getTextOfLatestToast());
		// Cleared so the ticker tap below must raise its own toast instead of the earlier one
		// being seen.
		ShadowToast.reset();
		activity.textSwitcher.performClick();
		assertEquals("A hírek nem töltődtek be.", ShadowToast.getTextOfLatestToast());
		// Only the menu screen is left: the failed ticker tap opened nothing.
		assertEquals(1, activity.flipper.getChildCount());
	}
}
