/*
 * Holds one poetry entry built from JSON: the id comes from "object_id" and the text from
 * "post_content", read with optInt and optString, so missing keys give 0 and "". A null JSON
 * object leaves the id at 0 and the text null. The count is set separately and only feeds
 * compareTo.
 */
package com.calbetra.love.poetry.photo.editor.model;

import org.json.JSONObject;

public class TextPoetryObject {

	private int id;

	private String textPoetry;

	private int count;

	public TextPoetryObject() {

	}

	public TextPoetryObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			setId(jsonObject.optInt("object_id"));
			setTextPoetry(jsonObject.optString("post_content"));

		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTextPoetry() {
		return textPoetry;
	}

	public void setTextPoetry(String textPoetryy) {
		this.textPoetry = textPoetryy;
	}

	public int getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	/**
	 * Orders entries by ascending count, for example counts 3 and 5 give -2. It is called
	 * directly, since the class does not implement Comparable.
	 */
	public int compareTo(TextPoetryObject o) {
		return count - o.count;
	}

}
