package com.calbetra.love.poetry.photo.editor.model;

import org.json.JSONObject;

/**
 * A background from the server, read from the "ID" and "URL" keys.
 */
public class ImageObject {

	private int id;

	private String imageUrl;

	/**
	 * Missing keys give id 0 and an empty URL. A null object leaves the URL null.
	 */
	public ImageObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			id = jsonObject.optInt("ID");
			imageUrl = jsonObject.optString("URL");
		}
	}

	public int getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

}
