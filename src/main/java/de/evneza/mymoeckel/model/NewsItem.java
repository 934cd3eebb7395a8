/*
 * Represents one news entry with its id, update time, title, text, image URL and link, all read
 * from JSON. It implements MenuItem so news entries can be listed as menu items of a fixed type.
 */
package de.evneza.mymoeckel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.evneza.mymoeckel.menu.MenuItem;

import java.util.Date;

@SuppressWarnings("NullableProblems")
public class NewsItem implements MenuItem {
	@SerializedName("uid")
	@Expose
	private Long uid;

	@SerializedName("updated_at")
	@Expose
	private Date updatedAt;

	@SerializedName("title")
	@Expose
	private String title;

	@SerializedName("text")
	@Expose
	private String text;

	@SerializedName("image_url")
	@Expose
	private String imageUrl;

	@SerializedName("link")
	@Expose
	private String link;

	/**
	 * NewsFinder.findById matches items against this uid.
	 */
	public Long getUid() {
		return uid;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	/**
	 * Every news item returns the same constant 8, so all entries share a single menu type.
	 */
	@Override
	public int getType() {
		// menu item type of news entries
		return 8;
	}
}
