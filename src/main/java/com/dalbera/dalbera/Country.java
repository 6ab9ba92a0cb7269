/*
 * Describes a country for the map by its code, name, zoom level, latitude and longitude; the
 * public fields can also be changed directly.
 */
package com.dalbera.dalbera;

public class Country {
	public String code, name;
	public int zoom;
	public double latitude, longitude;

	public Country(String code, String name, int zoom, double latitude, double longitude) {
		this.code = code;
		this.name = name;
		this.zoom = zoom;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getName() { return name; }
	public String getCode() { return code; }
}
