/*
 * Holds one adviser's contact details, spoken languages, picture name and map position. Every
 * field is set once in the constructor and then only read through the getters, and there are no
 * setters, so a Consultant never changes after it is built.
 */
package com.dalbera.dalbera;

public class Consultant {
	/**
	 * Any of these may be empty: the sample data in Consultants leaves address2 and picture empty
	 * for some advisers.
	 */
	private String name, organization, address, address2, country, phone, fax, email, languages, picture;
	private double latitude, longitude;

	/**
	 * Stores every argument as given, with no checks, so a null string stays null.
	 */
	public Consultant(String name, String organization, String address, String address2, String country,
			String phone, String fax, String email, String languages, String picture, double latitude, double longitude) {
		this.name = name;
		this.organization = organization;
		this.address = address;
		this.address2 = address2;
		this.country = country;
		this.phone = phone;
		this.fax = fax;
		this.email = email;
		this.languages = languages;
		this.picture = picture;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getName() { return name; }
	public String getOrganization() { return organization; }
	public String getAddress() { return address; }
	public String getAddress2() { return address2; }
	public String getCountry() { return country; }
	public String getPhone() { return phone; }
	public String getFax() { return fax; }
	public String getEmail() { return email; }
	public String getLanguages() { return languages; }
	public String getPicture() { return picture; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
}
