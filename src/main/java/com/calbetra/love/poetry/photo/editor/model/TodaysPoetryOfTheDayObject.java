/*
 * Holds one poem of the day built from JSON. The id comes from "ID", and the text from the "URL"
 * value after URL-decoding as UTF-8. A null JSON object leaves the id at 0 and the text null. The
 * count is set separately and only feeds compareTo, which orders entries by ascending count.
 */
package com.calbetra.love.poetry.photo.editor.model;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class TodaysPoetryOfTheDayObject {

	private int id;

	private String textPoetry;

	private int count;

	public TodaysPoetryOfTheDayObject() {

	}

	public TodaysPoetryOfTheDayObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			setId(jsonObject.optInt("ID"));
			try {
				// URL-decoding turns "+" into a space and %XX escapes into UTF-8 bytes, so
				// "a+b%21" becomes "a b!".
				setTextPoetry(URLDecoder.decode(jsonObject.optString("URL"),
						"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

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

	public int compareTo(TodaysPoetryOfTheDayObject o) {
		return count - o.count;
	}

}
