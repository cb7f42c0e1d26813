package com.dorvetra.util;

import java.io.Serializable;

/**
 * What the share screen sends: the kind and id of the shared item, a title, a text, the page
 * address and an image address.
 */
public class ShareContent implements Serializable {
	/**
	 * Serializable with only int and String fields, so it can travel whole in an Intent or Bundle.
	 */
	private int type;
	private String id;
	private String title;
	private String summary;
	private String text;
	private String url;
	private String imageUrl;

	public ShareContent(int type, String id, String title, String text, String url, String imageUrl) {
		this.type = type;
		this.id = id;
		this.title = title;
		this.text = text;
		this.url = url;
		this.imageUrl = imageUrl;
	}

	/** A shared group topic: its title, id, description, first content, page and icon. */
	public ShareContent(String title, String id, String summary, String text, String url, String imageUrl) {
		// In this form type stays 0; the other constructor leaves summary null.
		this.title = title;
		this.id = id;
		this.summary = summary;
		this.text = text;
		this.url = url;
		this.imageUrl = imageUrl;
	}

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
