// Stand-in for Google Maps' Marker (not served here): a marker the map was given.
package com.google.android.gms.maps.model;

public final class Marker {
	private final String title;

	public Marker(MarkerOptions options) {
		// Only the title is kept; the position is dropped.
		title = options.title;
	}

	public String getTitle() {
		return title;
	}
}
