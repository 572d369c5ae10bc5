package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.Serializable;

/**
 * 标签项信息的POJO类，设置接口地址时自动补全参数和验证串
 */
public class TTShellItem implements Serializable
{
	private static final long serialVersionUID = -409009457152033343L;

	private String tabbarName;
	private int plugId;
	private ContentValues cvPlugParam;
	private int moduleType;// 接口moduleType
	private String settingName;
	private String interfaceUrl;
	private int textColor;
	private int bgColor;
	private PreferencesManager manager;

	public TTShellItem(Context mContext)
	{
		manager = new PreferencesManager(mContext);
	}
	
	public String getTabbarName()
	{
		return tabbarName;
	}

	public void setTabbarName(String tabbarName)
	{
		this.tabbarName = tabbarName;
	}

	public int getPlugId()
	{
		return plugId;
	}

	public void setPlugId(int plugId)
	{
		this.plugId = plugId;
	}

	public ContentValues getCvPlugParam()
	{
		return cvPlugParam;
	}

	public void setCvPlugParam(ContentValues cvPlugParam)
	{
		this.cvPlugParam = cvPlugParam;
	}

	public int getModuleType()
	{
		return moduleType;
	}

	public void setModuleType(int moduleType)
	{
		this.moduleType = moduleType;
	}

	public String getSettingName()
	{
		return settingName;
	}

	public void setSettingName(String settingName)
	{
		this.settingName = settingName;
	}

	public String getInterfaceUrl()
	{
		return interfaceUrl;
	}

	public void setInterfaceUrl(String interfaceUrl)
	{
		if (!TextUtils.isEmpty(interfaceUrl))
		{
			String param = "";
			String imei = Constants.imei;
			String msisdn = manager.getUserId("9999");
			String verifyParam = "ecid=609710&imei=" + imei
					+ "&msisdn=" + msisdn;

			String MD5Verify = StringUtil.toMD5(verifyParam + "&loginpassword="
					+ Constants.password);

			// 只补充url中缺少的参数
			if (isStrInString(interfaceUrl, "ecid")){
				if (!isStrInString(interfaceUrl, "moduletype"))
					param = "moduletype=" + moduleType;
			}else if (isStrInString(interfaceUrl, "moduletype"))
				param = "ecid=" + "609710";
			else if (isStrInString(interfaceUrl, "msisdn"))
				param = "ecid=609710&moduletype=" + moduleType;
			else if (isStrInString(interfaceUrl, "sf=app"))
				param = "ecid=609710&moduletype=" + moduleType + "&msisdn=" + msisdn;
			else
				param = "sf=app&ecid=609710&moduletype=" + moduleType
						+ "&msisdn=" + msisdn;

			if (StringUtil.isNullOrEmpty(param))
				param += "module_type=" + moduleType;
			else
				param += "&module_type=" + moduleType;

			if (!StringUtil.isNullOrEmpty(param))
			{
				if (interfaceUrl.contains("?"))
					interfaceUrl = interfaceUrl + "&" + param;
				else
					interfaceUrl = interfaceUrl + "?" + param;
			}

			String urlStart = "";
			String urlSecond = "";
			if (interfaceUrl.contains("?"))
			{
				urlStart = getStartUrl("&", interfaceUrl);
				urlSecond = getSecondUrl("&", interfaceUrl);
			}
			else
			{
				urlStart = getStartUrl("?", interfaceUrl);
				urlSecond = getSecondUrl("?", interfaceUrl);
			}
			this.interfaceUrl = urlStart + urlSecond.toLowerCase() + "&MD5Verify="
					+ MD5Verify;
			
		}
	}

	public int getTextColor()
	{
		return textColor;
	}

	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
	}

	public int getBgColor()
	{
		return bgColor;
	}

	public void setBgColor(int bgColor)
	{
		this.bgColor = bgColor;
	}
	
	// 判断url里是否包含match串，不区分大小写
	private boolean isStrInString(String url, String match)
	{
		url = url.toLowerCase();
		match = match.toLowerCase();

		int index = url.indexOf(match);

		if (index > -1)
			return true;
		else
			return false;
	}
	
	private String getStartUrl(String key, String url)
	{
		return url.substring(0, url.indexOf(key));
	}

	// 获取url里从参数组开始的字符串
	private String getSecondUrl(String key, String url)
	{
		return url.substring(url.indexOf(key), url.length());
	}
}
