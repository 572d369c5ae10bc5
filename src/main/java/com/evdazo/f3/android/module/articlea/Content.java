/*
 * Holds one segment of article content: a block of text, an optional image address and that
 * image's caption, all set once in the constructor and exposed through getters.
 */
package com.evdazo.f3.android.module.articlea;

/**
 * 文章内容的一段：文字、图片及图片说明
 */
public class Content {
	private String letter;
	private String imageUrl;
	private String imageDesc;

	public Content(String letter, String imageUrl, String imageDesc) {
		this.letter = letter;
		this.imageUrl = imageUrl;
		this.imageDesc = imageDesc;
	}

	public String getLetter() {
		return letter;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImageDesc() {
		return imageDesc;
	}
}
