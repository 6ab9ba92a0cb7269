package com.dalbera.dalbera;

import org.junit.Test;

import android.widget.TextView;

// the README's start command: the app under Robolectric against the site stand-in's sample data;
// prints the start screen once the news and events have loaded
public class Start extends AppTest {

	@Override
	protected String dataFile() {
		return System.getProperty("site.data", "stubs/com/dalbera/site/sample.txt");
	}

	@Test
	public void start() {
		DalberaActivity activity = launch();
		System.out.println(((TextView) activity.findViewById(R.id.titleView)).getText());
		for (int id : new int[] { R.id.menubutton1, R.id.menubutton2, R.id.menubutton3, R.id.menubutton4,
				R.id.menubutton5, R.id.menubutton6, R.id.menubutton7, R.id.menubutton8 }) {
			System.out.println("[" + ((TextView) activity.findViewById(id)).getText() + "]");
		}
		System.out.println("ticker: " + ((TextView) activity.textSwitcher.getCurrentView()).getText());
	}
}
