/*
 * Runs as a JUnit test so that AppTest sets up the site and the activity. It asserts nothing and
 * only prints to standard output.
 */
package com.dalbera.dalbera;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

// the README's start command: the app under Robolectric against the site stand-in's sample data; prints the start
// screen once the news and events have loaded, then taps what -Dtaps names ("a;b;…": a text shown on the screen,
// "ticker" or "back") and prints the screen after each tap
public class Start extends AppTest {

	@Override
	protected String dataFile() {
		// -Dsite.data picks another data file; without it the sample file is served.
		return System.getProperty("site.data", "stubs/com/dalbera/site/sample.txt");
	}

	@Test
	public void start() throws Exception {
		DalberaActivity activity = launch();
		System.out.println(((TextView) activity.findViewById(R.id.titleView)).getText());
		for (int id : new int[] { R.id.menubutton1, R.id.menubutton2, R.id.menubutton3, R.id.menubutton4,
				R.id.menubutton5, R.id.menubutton6, R.id.menubutton7, R.id.menubutton8 }) {
			System.out.println("[" + ((TextView) activity.findViewById(id)).getText() + "]");
		}
		System.out.println("ticker: " + ((TextView) activity.textSwitcher.getCurrentView()).getText());
		String taps = System.getProperty("taps", "");
		// An empty -Dtaps gives no taps at all, instead of the one empty tap that split would
		// return.
		for (String tap : taps.isEmpty() ? new String[0] : taps.split(";")) {
			System.out.println("\n> " + tap);
			// Cleared for each tap so that only this tap's toast is printed.
			ShadowToast.reset();
			if (tap.equals("back")) back(activity);
			else if (tap.equals("ticker")) activity.textSwitcher.performClick();
			else click(top(activity), tap);
			// Thirty rounds of 50 ms, about 1.5 s, with the main looper idled each round, give
			// background loads time to finish before the screen is printed.
			for (int i = 0; i < 30; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// A tap that finished the activity ends the run, since no screen is left to print.
			if (activity.isFinishing()) {
				System.out.println("(the app closed)");
				return;
			}
			System.out.println("title: " + activity.titleView.getText());
			for (String text : texts(top(activity))) System.out.println("  " + text.replace("\n", "\n  "));
			if (top(activity) == activity.webLayout) System.out.println("  web: " + shadowOf(activity.webView).getLastLoadedUrl());
			if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			// Takes the next started intent off the queue, so each intent is printed once.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) System.out.println("intent: " + intent.getAction() + " " + intent.getDataString());
		}
	}
}
