/*
 * Serializable data object holding one product's detail, filled in one of three ways. One
 * field-by-field constructor carries cart quantity and price labels. The other carries the
 * favorite flag and icon URL. A third parses the server's JSON. That third path builds two
 * parallel image lists, where index i of the file list and the original list come from the same
 * File element. Accessors are plain field reads and writes, and lists are stored and returned as
 * references.
 */
package com.evdazo.f3.android.module.eca;

import com.evdazo.f3.android.util.base.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 详情model层
 * 
 */
public class EcaDetailBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible class changes
	 * instead of failing on a recomputed identifier.
	 */
	private static final long serialVersionUID = 2018134440633472598L;
	private String productID;
	private String productName;
	private int discountType;
	private String primePrice;
	private String salesPrice;
	private String details;
	private String csStaff;
	private String csPhone;
	private String description;
	private String addTime;
	/** 加入购物车商品数量 **/
	private int productNumber;
	/** 收藏标志 **/
	private boolean favoriteFlag;
	/** 图标 **/
	private String iconUrl;
	/** 原价标签 **/
	private String primeLabel;
	/** 打折价格标签 **/
	private String salesLabel;

	/**
	 * When filled from JSON, both lists have the same length and matching indexes; the other
	 * constructors store whatever lists they are given, which may differ or be null.
	 */
	private List<String> fileUrlList;
	private List<String> originalUrlList;

	/**
	 * Leaves all references null, the ints zero and favoriteFlag false until setters are called.
	 */
	public EcaDetailBean() {
	}

	/**
	 * 带购物车数量和价格标签的构造器
	 * 
	 * @param productID
	 * @param productName
	 * @param discountType
	 * @param primePrice
	 * @param salesPrice
	 * @param details
	 * @param csStaff
	 * @param csPhone
	 * @param description
	 * @param addTime
	 * @param fileUrl
	 * @param originalUrl
	 * @param productNumber
	 * @param primeLabel
	 * @param salesLabel
	 */
	public EcaDetailBean(String productID, String productName, int discountType, String primePrice, String salesPrice, String details, String csStaff,
			String csPhone, String description, String addTime, List<String> fileUrl, List<String> originalUrl, int productNumber, String primeLabel,
			String salesLabel) {
		// Sets cart quantity and both labels, but leaves favoriteFlag false and iconUrl null.
		super();
		this.productID = productID;
		this.productName = productName;
		this.discountType = discountType;
		this.primePrice = primePrice;
		this.salesPrice = salesPrice;
		this.details = details;
		this.csStaff = csStaff;
		this.csPhone = csPhone;
		this.description = description;
		this.addTime = addTime;
		// The passed lists are stored by reference, so later changes by the caller show through
		// this bean.
		setFileUrlList(fileUrl);
		setOriginalUrlList(originalUrl);
		this.productNumber = productNumber;
		this.setPrimeLabel(primeLabel);
		this.setSalesLabel(salesLabel);
	}

	/**
	 * @param productID
	 * @param productName
	 * @param discountType
	 * @param primePrice
	 * @param salesPrice
	 * @param details
	 * @param csStaff
	 * @param csPhone
	 * @param description
	 * @param addTime
	 * @param fileUrl
	 * @param originalUrl
	 * @param favoriteFlag
	 * @param Iconurl
	 */
	public EcaDetailBean(String productID, String productName, int discountType, String primePrice, String salesPrice, String details, String csStaff,
			String csPhone, String description, String addTime, List<String> fileUrl, List<String> originalUrl, boolean favoriteFlag, String Iconurl) {
		// Sets favoriteFlag and iconUrl, but leaves productNumber zero and both labels null.
		super();
		this.productID = productID;
		this.productName = productName;
		this.discountType = discountType;
		this.primePrice = primePrice;
		this.salesPrice = salesPrice;
		this.details = details;
		this.csStaff = csStaff;
		this.csPhone = csPhone;
		this.description = description;
		this.addTime = addTime;
		setFileUrlList(fileUrl);
		setOriginalUrlList(originalUrl);
		this.favoriteFlag = favoriteFlag;
		this.iconUrl = Iconurl;
	}

	/**
	 * 从服务器返回的JSON解析详情
	 * 
	 * @param jobj
	 */
	public EcaDetailBean(JSONObject jobj) {
		// Keys are read in order and a missing or mistyped one throws; the exception is only
		// logged, so the bean keeps every field set before the failing key. For example, with no
		// File key, salesPrice through primePrice are set, while csStaff onward stay null, zero or
		// false and both lists stay null. productID and productNumber are never read here.
		try {
			salesPrice = jobj.getString("SalesPrice");
			description = jobj.getString("Description");
			details = jobj.getString("Details");
			csPhone = jobj.getString("CsPhone");
			productName = jobj.getString("ProductName");
			primePrice = jobj.getString("PrimePrice");
			// The File array is read before csStaff and the other later fields, so its absence
			// stops parsing of everything after it.
			JSONArray arry = jobj.getJSONArray("File");
			csStaff = jobj.getString("CsStaff");
			addTime = jobj.getString("AddTime");
			discountType = jobj.getInt("DiscountType");
			favoriteFlag = jobj.getBoolean("FavoriteFlag");
			primeLabel = jobj.getString("PrimeLabel");
			salesLabel = jobj.getString("SalesLabel");
			iconUrl = jobj.getString("IconUrl");

			// The lists are allocated only after every scalar key has been read, so any earlier
			// failure leaves them null rather than empty.
			originalUrlList = new ArrayList<String>();
			fileUrlList = new ArrayList<String>();

			// An element missing originalUrl or FileUrl throws and ends the loop, keeping the
			// pairs already added; the key lookups are case-sensitive and must match the server's
			// spelling.
			for (int i = 0; i < arry.length(); i++) {
				JSONObject obj = arry.getJSONObject(i);
				String orignialurl = obj.getString("originalUrl");
				String fileurl = obj.getString("FileUrl");
				originalUrlList.add(orignialurl);
				fileUrlList.add(fileurl);
			}

		} catch (Exception e) {
			LogUtil.ex(e);
		}
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getDiscountType() {
		return discountType;
	}

	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}

	public String getPrimePrice() {
		return primePrice;
	}

	public void setPrimePrice(String primePrice) {
		this.primePrice = primePrice;
	}

	public String getSalesPrice() {
		return salesPrice;
	}

	public void setSalesPrice(String salesPrice) {
		this.salesPrice = salesPrice;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getCsStaff() {
		return csStaff;
	}

	public void setCsStaff(String csStaff) {
		this.csStaff = csStaff;
	}

	public String getCsPhone() {
		return csPhone;
	}

	public void setCsPhone(String csPhone) {
		this.csPhone = csPhone;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getProductNumber() {
		return productNumber;
	}

	public void setProductNumber(int productNumber) {
		this.productNumber = productNumber;
	}

	public boolean isFavoriteFlag() {
		return favoriteFlag;
	}

	public void setFavoriteFlag(boolean favoriteFlag) {
		this.favoriteFlag = favoriteFlag;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	@Override
	public String toString() {
		// Leaves out productNumber, favoriteFlag, iconUrl and both labels, so two beans that
		// differ only in those fields print the same.
		return "EcaDetailBean [productID=" + productID + ", productName=" + productName + ", discountType=" + discountType + ", primePrice=" + primePrice
				+ ", salesPrice=" + salesPrice + ", details=" + details + ", csStaff=" + csStaff + ", csPhone=" + csPhone + ", description=" + description
				+ ", addTime=" + addTime + ", fileUrl=" + getFileUrlList() + ", originalUrl=" + getOriginalUrlList() + "]";
	}

	/**
	 * Returns the stored list itself, which may be null for beans built with the no-arg
	 * constructor or after a parse failure.
	 */
	public List<String> getFileUrlList() {
		return fileUrlList;
	}

	public void setFileUrlList(List<String> fileUrlList) {
		this.fileUrlList = fileUrlList;
	}

	public List<String> getOriginalUrlList() {
		return originalUrlList;
	}

	public void setOriginalUrlList(List<String> originalUrlList) {
		this.originalUrlList = originalUrlList;
	}

	public String getPrimeLabel() {
		return primeLabel;
	}

	public void setPrimeLabel(String primeLabel) {
		this.primeLabel = primeLabel;
	}

	public String getSalesLabel() {
		return salesLabel;
	}

	public void setSalesLabel(String salesLabel) {
		this.salesLabel = salesLabel;
	}

}
