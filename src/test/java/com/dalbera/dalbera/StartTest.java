/*
 * Checks the start screen's menu labels and their counts of new items, Back's walk back through
 * the screens until the app closes, and that destroying the activity cancels the ticker's timer.
 */
package com.dalbera.dalbera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.widget.TextView;

public class StartTest extends AppTest {

	private static String text(DalberaActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startScreenCountsWhatIsNewSinceTheLastStart() throws Exception {
		DalberaActivity activity = launch();
		assertEquals("DALBERA", text(activity, R.id.titleView));
		// On the first start all six news items and four events count as new.
		assertEquals(Arrays.asList("Hírek (6)", "Tanácsadók", "Kedvencek", "Események (4)", "A DALBERA-ról",
				"Hasznos tanácsok", "Kapcsolat", "Rendőrség"), Arrays.asList(text(activity, R.id.menubutton1),
				text(activity, R.id.menubutton2), text(activity, R.id.menubutton3), text(activity, R.id.menubutton4),
				text(activity, R.id.menubutton5), text(activity, R.id.menubutton6), text(activity, R.id.menubutton7),
				text(activity, R.id.menubutton8)));
		assertTrue(texts(activity.textSwitcher.getCurrentView()).get(0).startsWith("Hír "));

		// Puts one new news line and one new event line at the top of the data file, newest first,
		// and keeps the rest as it was.
		Files.write(data.toPath(), ("news | 7 | 2026-12-15 | Hír hét | Leírás hét. | Bekezdés hét.\n"
				+ "event | 5 | Esemény öt | Győr | Diákok | 2027-03-01 | Leírás öt.\n"
				+ new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
		// The second launch is expected to count only the two added items, and the third, with
		// nothing added, no counts at all.
		activity = launch();
		assertEquals("Hírek (1)", text(activity, R.id.menubutton1));
		assertEquals("Események (1)", text(activity, R.id.menubutton4));
		activity = launch();
		assertEquals("Hírek", text(activity, R.id.menubutton1));
		assertEquals("Események", text(activity, R.id.menubutton4));
	}

	@Test
	public void backWalksBackAndClosesAtTheMenu() {
		DalberaActivity activity = launch();
		menu(activity, R.id.menubutton5);
		activity.findViewById(R.id.shareButton).performClick();
		// Menu, page and share screens are stacked on the flipper, three in all.
		assertEquals(3, activity.flipper.getChildCount());
		back(activity);
		assertEquals(activity.linesView, top(activity));
		back(activity);
		assertEquals(1, activity.flipper.getChildCount());
		assertEquals("DALBERA", text(activity, R.id.titleView));
		// At the menu, Back has not yet closed the app; one more press does.
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closingStopsTheTicker() {
		// Only create, not the full setup that launch() runs, and then destroy at once.
		ActivityController<DalberaActivity> controller = Robolectric.buildActivity(DalberaActivity.class).create();
		DalberaActivity activity = controller.get();
		controller.destroy();
		// Waits for the background load to finish even after destroy, so the check below sees the
		// timer as loading left it.
		waitFor(() -> text(activity, R.id.menubutton1).equals("Hírek (6)"));
		// A cancelled java.util.Timer throws IllegalStateException on schedule, so this shows that
		// destroy cancelled the timer.
		assertThrows(IllegalStateException.class, () -> activity.timer.schedule(new TimerTask() {
			public void run() {}
		}, 0));
	}
}
