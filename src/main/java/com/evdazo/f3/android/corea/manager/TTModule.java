package com.evdazo.f3.android.corea.manager;

public class TTModule {
	// 模块ID
	private int moduleID;
	// 模块全称
	private String moduleName;
	// 模块包名
	private String modulePackage;
	// 模块入口
	private String moduleEnter;
	// 功能设置类型
	private int settingType;
	// 功能设置项目
	private String settingItems;
	// 功能设置入口
	private String settingEnter;
	// 设置排序号
	private int settingOrder;

	/**
	 * @return the moduleID
	 */
	public int getModuleID() {
		return moduleID;
	}

	/**
	 * @param moduleID
	 *            the moduleID to set
	 */
	public void setModuleID(int moduleID) {
		this.moduleID = moduleID;
	}

	/**
	 * @return the moduleName
	 */
	public String getModuleName() {
		return moduleName;
	}

	/**
	 * @param moduleName
	 *            the moduleName to set
	 */
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	/**
	 * @return the modulePackage
	 */
	public String getModulePackage() {
		return modulePackage;
	}

	/**
	 * @param modulePackage
	 *            the modulePackage to set
	 */
	public void setModulePackage(String modulePackage) {
		this.modulePackage = modulePackage;
	}

	/**
	 * @return the moduleEnter
	 */
	public String getModuleEnter() {
		return moduleEnter;
	}

	/**
	 * @param moduleEnter
	 *            the moduleEnter to set
	 */
	public void setModuleEnter(String moduleEnter) {
		this.moduleEnter = moduleEnter;
	}

	/**
	 * @return the settingType
	 */
	public int getSettingType() {
		return settingType;
	}

	/**
	 * @param settingType
	 *            the settingType to set
	 */
	public void setSettingType(int settingType) {
		this.settingType = settingType;
	}

	/**
	 * @return the settingItems
	 */
	public String getSettingItems() {
		return settingItems;
	}

	/**
	 * @param settingItems
	 *            the settingItems to set
	 */
	public void setSettingItems(String settingItems) {
		this.settingItems = settingItems;
	}

	/**
	 * @return the settingEnter
	 */
	public String getSettingEnter() {
		return settingEnter;
	}

	/**
	 * @param settingEnter
	 *            the settingEnter to set
	 */
	public void setSettingEnter(String settingEnter) {
		this.settingEnter = settingEnter;
	}

	/**
	 * @return the settingOrder
	 */
	public int getSettingOrder() {
		return settingOrder;
	}

	/**
	 * @param settingOrder
	 *            the settingOrder to set
	 */
	public void setSettingOrder(int settingOrder) {
		this.settingOrder = settingOrder;
	}

}
