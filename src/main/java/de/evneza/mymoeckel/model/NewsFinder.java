package de.evneza.mymoeckel.model;

import java.util.List;

/**
 * Looks up news items in a list
 */
public class NewsFinder {

	static public NewsItem findById(List<NewsItem> items, Long id) {
		NewsItem newsItem = null;
		// Returns the first match, or null if none; a null id throws.
		for (NewsItem item : items) {
			if (id.equals(item.getUid())) {
				newsItem = item;
				break;
			}
		}
		return newsItem;
	}

}
