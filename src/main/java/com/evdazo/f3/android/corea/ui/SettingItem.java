/*
 * Describes one settings row. The id, image resource and name are fixed at construction, while url
 * and enterActivity stay null until their setters are called.
 */
package com.evdazo.f3.android.corea.ui;

/**
 * 设置列表的一项
 */
public class SettingItem {
	private int itemId;
	private int imgId;
	private String name;
	private String url;
	private String enterActivity;

	public SettingItem(int itemId, int imgId, String name) {
		this.itemId = itemId;
		this.imgId = imgId;
		this.name = name;
	}

	public int getItemId() {
		return itemId;
	}

	public int getImgId() {
		return imgId;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEnterActivity() {
		return enterActivity;
	}

	public void setEnterActivity(String enterActivity) {
		this.enterActivity = enterActivity;
	}
}
