/*
 * Carries one introduction page: a title, a source and a publish time, plus an ordered list of
 * content blocks that the inner Contents class builds from JSON objects.
 */
package com.evdazo.f3.android.module.articled;

import java.util.List;

import org.json.JSONObject;

/**
 * 企业介绍页内容Bean
 */
public class NewsContentBean {
	/**
	 * Title, source and time start as empty strings, so a bean made with the no-argument
	 * constructor returns "" rather than null from getTitle; contentList stays null until the
	 * four-argument constructor sets it.
	 */
	private String title = "";// 标题
	private String source = "";// 来源
	private String addtime = "";// 发布时间
	private List<Contents> contentList;

	public NewsContentBean() {
	}

	public NewsContentBean(String title, String source, String addtime, List<Contents> list) {
		this.title = title;
		this.source = source;
		this.addtime = addtime;
		this.contentList = list;
	}

	public String getTitle() {
		return title;
	}

	public List<Contents> getContentList() {
		return contentList;
	}

	/**
	 * 一段内容：图片、电话、地图坐标、地址、文字
	 */
	public class Contents {
		private String imageurl;
		private String phone;
		private String longitude;
		private String latitude;
		private String address;
		private String letter;

		/**
		 * Keys read through optString become empty strings when missing instead of throwing, so a
		 * block may carry only an image or only text; as a non-static inner class it is created as
		 * outerBean.new Contents(json).
		 */
		public Contents(JSONObject json) {
			imageurl = json.optString("imageurl");
			phone = json.optString("phone");
			longitude = json.optString("longitude");
			latitude = json.optString("latitude");
			address = json.optString("address");
			letter = json.optString("letter");
		}

		public String getImageurl() {
			return imageurl;
		}

		public String getPhone() {
			return phone;
		}

		public String getLongitude() {
			return longitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getAddress() {
			return address;
		}

		public String getLetter() {
			return letter;
		}
	}
}
