/*
 * Base class for the app's Robolectric tests. Before each test it copies a data file to a
 * temporary file and starts SiteServer on it; after each test it stops the server and deletes the
 * copy. Subclasses start the activity with launch(), which waits for background loading, and then
 * work the screens with helpers that tap views by their text and read every text under a view.
 * Tests may rewrite data between launches, because the server reads the file on every request.
 */
package com.dalbera.dalbera;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;

import android.graphics.Typeface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbera.site.SiteServer;

import static org.robolectric.Shadows.shadowOf;

// the app as its users start it, against the site stand-in serving the data file `data`
@RunWith(SiteRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
	/**
	 * A private copy, so a test can rewrite it without touching the checked-in data file.
	 */
	protected File data;
	protected SiteServer site;

	@Before
	public void startSite() throws Exception {
		data = File.createTempFile("site", ".txt");
		// REPLACE_EXISTING is needed because createTempFile has already made an empty file at this
		// path.
		Files.copy(new File(dataFile()).toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		site = new SiteServer(data);
	}

	/**
	 * Subclasses override this to serve other data; the path is relative to the working directory
	 * of the test run.
	 */
	protected String dataFile() {
		return "src/test/site.txt";
	}

	@After
	public void stopSite() {
		// Stopping frees ports 80 and 443 for the next test's server.
		site.stop();
		data.delete();
	}

	// starts the activity and waits until its news and events have loaded (the ticker's timer is scheduled) and
	// the ticker has shown a title, if there is one
	protected DalberaActivity launch() {
		final DalberaActivity activity = Robolectric.buildActivity(DalberaActivity.class).setup().get();
		// Two conditions must both hold: the ticker's timer task has a scheduled execution time,
		// and, when there is news, the ticker shows a non-empty text.
		waitFor(() -> activity.timerTask.scheduledExecutionTime() != 0
				&& (activity.newsItems.isEmpty() || ((TextView) activity.textSwitcher.getCurrentView()).length() > 0));
		// One last idle runs whatever the final wait left posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	protected static void waitFor(BooleanSupplier done) {
		// There is a 20-second limit. Each round runs queued main-looper work, since Robolectric's
		// main thread only advances when idled, then sleeps 20 ms so the background threads can
		// progress.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	// the screen on top
	protected static View top(DalberaActivity activity) {
		return activity.flipper.getCurrentView();
	}

	// opens the row'th row of the list and waits for the page that it fetches
	protected static List<String> open(DalberaActivity activity, int row) {
		activity.listLayout.getChildAt(row).performClick();
		// More than one child means the fetched page has added lines after the first.
		waitFor(() -> top(activity) == activity.linesView && activity.linesLayout.getChildCount() > 1);
		return texts(activity.linesLayout);
	}

	// the Back key, pressed and released
	protected static void back(DalberaActivity activity) {
		// Goes through dispatchKeyEvent with a down and an up event, unlike menu() and the tests
		// that call onKeyDown directly.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	// goes back to the menu and taps one of its buttons
	protected static void menu(DalberaActivity activity, int button) {
		while (activity.flipper.getChildCount() > 1) activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// The button is looked up on the whole activity, and it must belong to the menu that the
		// loop above has returned to.
		activity.findViewById(button).performClick();
	}

	// the map of a country, from the Advisers menu
	protected static View map(DalberaActivity activity, String country) {
		menu(activity, R.id.menubutton2);
		click(activity.listLayout, country);
		return top(activity);
	}

	// taps the first row or button under `view` that shows `text`
	protected static boolean click(View view, String text) {
		// Matches the whole text exactly. On a match it climbs to the nearest ancestor with a
		// click listener, so some ancestor must have one.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			while (!view.hasOnClickListeners()) view = (View) view.getParent();
			return view.performClick();
		}
		// Searches depth-first in child order and stops at the first match; returns false when
		// nothing under the view shows the text.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), text)) return true;
		}
		return false;
	}

	protected static boolean bold(ViewGroup lines, int line) {
		Typeface typeface = ((TextView) lines.getChildAt(line)).getTypeface();
		// A view with no typeface set counts as not bold.
		return typeface != null && (typeface.getStyle() & Typeface.BOLD) != 0;
	}

	// the texts of the text views under a view, in order
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A view's own text comes before the texts of its children, giving reading order.
		if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
