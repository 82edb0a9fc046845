/*
 * Read-only bean: it has no setters or constructor, so its two fields are filled only from outside
 * by reflection, as a JSON parser does.
 */
package com.torsarex.app.model;

/**
 * Help or about page reply, handed whole to its screen: the page's title and its HTML content.
 */
public class HelpAboutModel {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
