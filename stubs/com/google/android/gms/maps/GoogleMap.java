// Stand-in for Google Maps' GoogleMap (Play services are not served here, and a map is a renderer):
// it keeps the camera and the markers it is given and lists them in its fragment's view.
package com.google.android.gms.maps;

import java.util.ArrayList;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final ArrayList<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera;
	private OnMarkerClickListener listener;
	private LinearLayout view;

	void setView(LinearLayout view) {
		this.view = view;
		show();
	}

	public void clear() {
		markers.clear();
		show();
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		show();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		show();
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.listener = listener;
	}

	// the camera's centre and zoom, then one tappable entry a marker
	private void show() {
		if (view == null) return;
		view.removeAllViews();
		TextView cameraView = new TextView(view.getContext());
		if (camera != null) cameraView.setText(camera.target.latitude + ", " + camera.target.longitude + " zoom " + camera.zoom);
		view.addView(cameraView);
		for (final Marker marker : markers) {
			Button entry = new Button(view.getContext());
			entry.setText(marker.getTitle());
			entry.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener's return value is ignored here; in Google Maps false lets the
					// map centre on the marker and show its info window.
					if (listener != null) listener.onMarkerClick(marker);
				}
			});
			view.addView(entry);
		}
	}
}
