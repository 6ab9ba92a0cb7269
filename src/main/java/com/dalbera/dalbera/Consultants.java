/*
 * Builds a fixed in-memory list of four sample advisers when constructed and hands out that same
 * list. Every Consultants instance therefore starts from identical data.
 */
package com.dalbera.dalbera;

import java.util.ArrayList;

// the advisers shown on the map; sample data, no real persons
public class Consultants {
	private ArrayList<Consultant> list = new ArrayList<Consultant>();

	/**
	 * The order of the adds is the list order; the adviser tests expect the two AT advisers to
	 * appear on their country's map in this order.
	 */
	public Consultants() {
		list.add(new Consultant("Minta Anna", "Minta Munkaügyi Központ", "1000 Wien, Beispielgasse 1", "1000 Wien, Musterplatz 2", "AT",
				"+43 1 234 5678", "+43 1 234 5679", "anna.minta@example.org", "német, angol, magyar", "adviser_sample", 48.2082, 16.3738));
		// This phone number uses dots, a dash and a slash and has no leading plus; the adviser
		// test expects it dialled as "(+43)" followed only by the digits.
		list.add(new Consultant("Példa Péter", "Minta Munkaügyi Központ", "8010 Graz, Beispielstraße 3", "", "AT",
				"43 316.12-34/56", "+43 316 123 457", "peter.pelda@example.org", "német, magyar", "", 47.0707, 15.4395));
		list.add(new Consultant("Teszt Tamás", "Beispiel Arbeitsagentur", "10115 Berlin, Musterstraße 4", "", "DE",
				"+49 30.123.4567", "+49 30 123 4568", "tamas.teszt@example.org", "német, angol", "", 52.5200, 13.4050));
		list.add(new Consultant("Minta Márta", "Minta Foglalkoztatási Hivatal", "1051 Budapest, Példa utca 5", "", "HU",
				"36 1 234 5678", "+36 1 234 5679", "marta.minta@example.org", "magyar, angol, francia", "", 47.4979, 19.0402));
	}

	/**
	 * Returns the live list, not a copy, so whatever a caller adds or removes is seen by later
	 * callers of this instance.
	 */
	public ArrayList<Consultant> getList() {
		return list;
	}
}
