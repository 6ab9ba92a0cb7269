/*
 * Carries one news entry's title, link, description and date, each starting as an empty string;
 * the date is kept as plain text with no parsing or checking.
 */
package com.dalbera.dalbera;

public class NewsItem {
	private String title = "", link = "", description = "", date = "";

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
}
