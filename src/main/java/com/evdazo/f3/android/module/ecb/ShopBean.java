/*
 * Holds one shop product record and builds it from a JSON object, either keeping each value in a
 * field or throwing JSONException. The constructor reads every key in a fixed sequence. Most keys
 * are required, so a missing or mistyped one aborts construction. Sales price, freight and
 * property id are read leniently and fall back to zero. The class is Serializable so a built
 * instance can be passed around whole, and the getters and setters only read and replace fields.
 */
package com.evdazo.f3.android.module.ecb;

import com.evdazo.f3.android.util.base.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopBean implements Serializable{

	/**
	 * Fixed serial id, so instances serialized earlier still deserialize after field changes;
	 * altering it makes old serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -9108291466362201130L;
	private int ecid;
	private int moduletype;
	private int categoryid;
	private String phone;
	private int productid;
	private String productname;
	private String property;
	private String imgurl;
	private String stock;
	private boolean indexflag;
	private String carouselfileurl;
	private String primelabel;
	private String primeprice;
	private String saleslabel;
	/**
	 * Numeric form of the "salesprice" text; it stays 0 when that text is null, empty or not a
	 * number.
	 */
	private double salesprice;
	private int discounttype;
	private String details;
	private int ordernum;
	private String csid;
	private String description;
	private boolean delflag;
	private int status;
	private int issms;
	private int paytype;
	private String addtime;
	/**
	 * Stays 0 when "freight" cannot be read as an int; the text form then sits in freightStr.
	 */
	private int freight;
	private int propertyid;

	/**
	 * saleSpriceStr always receives the raw "salesprice" text, while freightStr is filled only on
	 * the fallback path where "freight" is not an int.
	 */
	private String freightStr, saleSpriceStr;

	public int getEcid() {
		return ecid;
	}

	public void setEcid(int ecid) {
		this.ecid = ecid;
	}

	public int getModuletype() {
		return moduletype;
	}

	public void setModuletype(int moduletype) {
		this.moduletype = moduletype;
	}

	public int getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public boolean isIndexflag() {
		return indexflag;
	}

	public void setIndexflag(boolean indexflag) {
		this.indexflag = indexflag;
	}

	public String getCarouselfileurl() {
		return carouselfileurl;
	}

	public void setCarouselfileurl(String carouselfileurl) {
		this.carouselfileurl = carouselfileurl;
	}

	public String getPrimelabel() {
		return primelabel;
	}

	public void setPrimelabel(String primelabel) {
		this.primelabel = primelabel;
	}

	public String getPrimeprice() {
		return primeprice;
	}

	public void setPrimeprice(String primeprice) {
		this.primeprice = primeprice;
	}

	public String getSaleslabel() {
		return saleslabel;
	}

	public void setSaleslabel(String saleslabel) {
		this.saleslabel = saleslabel;
	}

	public double getSalesprice() {
		return salesprice;
	}

	public void setSalesprice(double salesprice) {
		this.salesprice = salesprice;
	}

	public int getDiscounttype() {
		return discounttype;
	}

	public void setDiscounttype(int discounttype) {
		this.discounttype = discounttype;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public int getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}

	public String getCsid() {
		return csid;
	}

	public void setCsid(String csid) {
		this.csid = csid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDelflag() {
		return delflag;
	}

	public void setDelflag(boolean delflag) {
		this.delflag = delflag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIssms() {
		return issms;
	}

	public void setIssms(int issms) {
		this.issms = issms;
	}

	public int getPaytype() {
		return paytype;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getFreight() {
		return freight;
	}

	public void setFreight(int freight) {
		this.freight = freight;
	}

	public String getFreightStr() {
		return freightStr;
	}

	public void setFreightStr(String freightStr) {
		this.freightStr = freightStr;
	}

	public int getPropertyid() {
		return propertyid;
	}

	public void setPropertyid(int propertyid) {
		this.propertyid = propertyid;
	}

	public String getSaleSpriceStr() {
		return saleSpriceStr;
	}

	public void setSaleSpriceStr(String saleSpriceStr) {
		this.saleSpriceStr = saleSpriceStr;
	}

	/**
	 * Plain getInt/getString/getBoolean calls throw JSONException on a missing key or wrong type,
	 * so every key except "propertyid" must be present; only the price parse and the two try
	 * blocks below soften failures.
	 */
	public ShopBean(JSONObject json) throws JSONException {

		ecid = json.getInt("ecid");
		moduletype = json.getInt("moduletype");
		categoryid = json.getInt("categoryid");

		productid = json.getInt("productid");
		phone = json.getString("phone");
		productname = json.getString("productname");
		property = json.getString("property");
		imgurl = json.getString("imgurl");
		stock = json.getString("stock");
		indexflag = json.getBoolean("indexflag");
		carouselfileurl = json.getString("carouselfileurl");

		primelabel = json.getString("primelabel");
		primeprice = json.getString("primeprice");
		saleslabel = json.getString("saleslabel");

		// Keeps the raw text and parses it separately, so a bad price never aborts construction.
		// For example "12.50" gives 12.5, while "abc" throws inside the try, is swallowed, and
		// leaves salesprice at 0.
		saleSpriceStr = json.getString("salesprice");
		try {
			if (!StringUtil.isNullOrEmpty(saleSpriceStr)) {
				salesprice = Double.parseDouble(saleSpriceStr);
			}
		} catch (Exception e) {
			// an unparsable price leaves salesprice at 0
		}
		discounttype = json.getInt("discounttype");

		details = json.getString("details");
		ordernum = json.getInt("ordernum");
		csid = json.getString("csid");

		description = json.getString("description");
		delflag = json.getBoolean("delflag");

		status = json.getInt("status");
		issms = json.getInt("issms");

		paytype = json.getInt("paytype");
		addtime = json.getString("addtime");
		try {
			// If "freight" is not readable as an int, the value is re-read as text. An empty or
			// null text sets freight to 0, and a non-empty non-numeric text such as "free"
			// survives only in freightStr with freight left at 0. If the key is absent, getString
			// in the catch throws JSONException out of the constructor.
			freight = json.getInt("freight");
		} catch (Exception e) {
			freightStr = json.getString("freight");
			if (StringUtil.isNullOrEmpty(freightStr)) {
				freight = 0;
			}
		}

		// Optional key: a missing or non-int "propertyid" only prints the stack trace and leaves
		// propertyid at 0, so construction still succeeds.
		try {
			propertyid = json.getInt("propertyid");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
