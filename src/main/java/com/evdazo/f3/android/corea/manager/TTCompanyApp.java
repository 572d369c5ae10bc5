/*
 * Plain data holder for one company application record, with a getter and setter per field and no
 * other logic. Setters store their argument unchanged, so nothing is validated, and fields left
 * unset stay 0 or null.
 */
package com.evdazo.f3.android.corea.manager;

/**
 * 企业应用（表 t_com_app 的一行）
 */
public class TTCompanyApp {
	/**
	 * id and appId are separate values, and nothing in this class keeps them in step.
	 */
	private int id;
	private int appId;
	private String appName;
	private String iconKey;
	private String ecId;
	private int version;
	private int status;
	private String introduce;
	private String local;
	/**
	 * order is only stored here. No comparison is defined on this class, so any sorting must read
	 * this value from outside.
	 */
	private int order;
	private String url;
	/**
	 * url and interfaceUrl are kept independently, and either may be null.
	 */
	private String interfaceUrl;
	private String nativeType;
	private int moduleId;
	private String moduleType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getIconKey() {
		return iconKey;
	}

	public void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}

	public String getEcId() {
		return ecId;
	}

	public void setEcId(String ecId) {
		this.ecId = ecId;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getInterfaceUrl() {
		return interfaceUrl;
	}

	public void setInterfaceUrl(String interfaceUrl) {
		this.interfaceUrl = interfaceUrl;
	}

	public String getNativeType() {
		return nativeType;
	}

	public void setNativeType(String nativeType) {
		this.nativeType = nativeType;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}
}
