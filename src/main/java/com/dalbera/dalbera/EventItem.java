/*
 * Carries one event's title, place, target group, description and link. Every field starts as an
 * empty string, so a getter returns null only after its setter was given null.
 */
package com.dalbera.dalbera;

public class EventItem {
	private String title = "", place = "", group = "", description = "", link = "";

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getPlace() { return place; }
	public void setPlace(String place) { this.place = place; }
	public String getGroup() { return group; }
	public void setGroup(String group) { this.group = group; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
}
