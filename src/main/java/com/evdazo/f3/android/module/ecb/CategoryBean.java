/*
 * Models a category with its subcategories, built either from a JSON object or from plain strings.
 * The JSON constructor reads four string keys for the category, then walks the "items" array and
 * builds one SubCategory per element from the same four keys, so both levels share one shape. The
 * four-argument string constructor leaves the list null until setList is called. toString prints
 * the category and, through the list's own toString, each subcategory.
 */
package com.evdazo.f3.android.module.ecb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryBean{

	private String categoryName;
	private String categoryId;
	private String ecid;
	private String moduleType;
	private List<SubCategory> list;
	/**
	 * Non-static inner class, so each instance needs an enclosing CategoryBean; the JSON
	 * constructor creates them from inside that instance.
	 */
	class SubCategory{
		private String subCategoryName;
		private String subCategoryId;
		private String subEcid;
		private String subModuleType;
		/**
		 * Any of the four keys missing makes getString throw, so the enclosing CategoryBean is not
		 * built either.
		 */
		public SubCategory(JSONObject json) throws Exception{
			subCategoryId = json.getString("categoryid");
			subCategoryName = json.getString("categoryname");
			subEcid = json.getString("ecid");
			subModuleType = json.getString("moduletype");
		}
		@Override
		public String toString() {
			return "SubCategory [subCategoryName=" + subCategoryName
					+ ", subCategoryId=" + subCategoryId + ", subEcid="
					+ subEcid + ", subModuleType=" + subModuleType + "]";
		}
		public SubCategory(String subCategoryName, String subCategoryId,
				String subEcid, String subModuleType) {
			this.subCategoryName = subCategoryName;
			this.subCategoryId = subCategoryId;
			this.subEcid = subEcid;
			this.subModuleType = subModuleType;
		}

		public String getSubCategoryName() {
			return subCategoryName;
		}
		public void setSubCategoryName(String subCategoryName) {
			this.subCategoryName = subCategoryName;
		}
		public String getSubCategoryId() {
			return subCategoryId;
		}
		public void setSubCategoryId(String subCategoryId) {
			this.subCategoryId = subCategoryId;
		}
		public String getSubEcid() {
			return subEcid;
		}
		public void setSubEcid(String subEcid) {
			this.subEcid = subEcid;
		}
		public String getSubModuleType() {
			return subModuleType;
		}
		public void setSubModuleType(String subModuleType) {
			this.subModuleType = subModuleType;
		}
	}
	public CategoryBean(JSONObject json) throws Exception {
		categoryId = json.getString("categoryid");
		categoryName = json.getString("categoryname");
		ecid = json.getString("ecid");
		moduleType = json.getString("moduletype");
		// A missing or non-array "items" throws and aborts the whole bean; an empty array yields
		// an empty list rather than null.
		JSONArray jsonArray = json.getJSONArray("items");
		list = new ArrayList<CategoryBean.SubCategory>();
		for(int i=0;i<jsonArray.length();++i)
		{
			// Every element must be a JSON object; getJSONObject throws otherwise, and the partly
			// filled list is discarded with the failed constructor.
			SubCategory sc = new SubCategory(jsonArray.getJSONObject(i));
			list.add(sc);
		}
	}
	@Override
	public String toString() {
		return "CategoryBean [categoryName=" + categoryName + ", categoryId="
				+ categoryId + ", ecid=" + ecid + ", moduleType=" + moduleType
				+ ", list=" + list + "]";
	}
	/**
	 * list is never set here, so getList returns null and toString prints "list=null" until
	 * setList is called.
	 */
	public CategoryBean(String categoryName, String categoryId, String ecid,
			String moduleType) {
		this.categoryName = categoryName;
		this.categoryId = categoryId;
		this.ecid = ecid;
		this.moduleType = moduleType;
	}
	
	public CategoryBean(String categoryName, String categoryId, String ecid,
			String moduleType, List<SubCategory> list) {
		this.categoryName = categoryName;
		this.categoryId = categoryId;
		this.ecid = ecid;
		this.moduleType = moduleType;
		// The caller's list is kept by reference, so later changes to it show through getList.
		this.list = list;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getEcid() {
		return ecid;
	}
	public void setEcid(String ecid) {
		this.ecid = ecid;
	}
	public String getModuleType() {
		return moduleType;
	}
	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public List<SubCategory> getList() {
		return list;
	}
	public void setList(List<SubCategory> list) {
		this.list = list;
	}
	
	
	
}
