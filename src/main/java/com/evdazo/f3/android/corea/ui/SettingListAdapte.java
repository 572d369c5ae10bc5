/*
 * Builds and serves the rows of the settings list. setMList fills the item list once, in the
 * constructor, from the Setting_SystemItems keywords, the shell configuration,
 * Setting_ExtraUrlItems and the loaded modules, in a fixed order ending with About. getView then
 * renders each row's icon and name.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;

public class SettingListAdapte extends BaseAdapter {

	private LayoutInflater mLInflater;
	private ArrayList<SettingItem> mlist;
	private Context context;
	public boolean registSuc = false;
	public SettingListAdapte(Context con, ListView listView) {
		this.context = con;
		mLInflater = LayoutInflater.from(con);
		setMList();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mlist.get(position).getItemId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row rather than reusing convertView.
		convertView = mLInflater.inflate(R.layout.module_setting_list_adapter, null);

		ViewHolder mViewHodler = new ViewHolder();
		mViewHodler.icon = (ImageView) convertView.findViewById(R.id.setting_adapter_icon);
		mViewHodler.status = (TextView) convertView.findViewById(R.id.setting_adapter_title);
		convertView.setTag(mViewHodler);
		mViewHodler.icon.setImageResource(mlist.get(position).getImgId());
		mViewHodler.status.setText(mlist.get(position).getName());

		return convertView;
	}

	public void setMList() {
		mlist = new ArrayList<SettingItem>();
		// Keywords match case-insensitively as substrings of the trimmed config value, so
		// "Recommend,Suggest" enables the first two items.
		if (ClientConfig.Setting_SystemItems.trim().toLowerCase().contains("recommend")) {
			// The recommend item appears when a SIM is usable; otherwise it appears only on one
			// specific device model.
			if(Engine.isCanUseSim(context)){
				SettingItem settingItem = new SettingItem(10, R.drawable.none, "推荐好友");
				mlist.add(settingItem);
			}else{
				if("HUAWEI P6-C00".equals(android.os.Build.MODEL)){
					SettingItem settingItem = new SettingItem(10, R.drawable.none, "推荐好友");
					mlist.add(settingItem);
				}
			}
		}
		if (ClientConfig.Setting_SystemItems.trim().toLowerCase().contains("suggest")) {
			SettingItem settingItem = new SettingItem(20, R.drawable.none, "问题建议");
			mlist.add(settingItem);
		}
		if (ClientConfig.Setting_SystemItems.trim().toLowerCase().contains("update")) {
			SettingItem settingItem = new SettingItem(30, R.drawable.none, "检查更新");
			mlist.add(settingItem);
		}
		if (ShellController.isShowHelpByShellConfig(context)) {
			SettingItem settingItem = new SettingItem(40, R.drawable.none, "查看帮助");
			mlist.add(settingItem);
		}
		// 额外链接项，格式为 "名称:地址"，以逗号分隔
		if (!ClientConfig.Setting_ExtraUrlItems.trim().equalsIgnoreCase("")) {
			String[] items = ClientConfig.Setting_ExtraUrlItems.split(",");
			if (items != null && items.length > 0) {
				for (String string : items) {
					if (string.contains(":")) {
						// Extra links and module entries share item id 51, so getItemId alone
						// cannot tell them apart.
						SettingItem settingItem = new SettingItem(51, R.drawable.none, string.substring(0, string.indexOf(":")));
						settingItem.setUrl(string.substring(string.indexOf(":") + 1));
						mlist.add(settingItem);
					}
				}

			}
		}
		// module
		for (TTModule module : ModuleController.getModule(context).values()) {
			// Only modules whose setting type is 1 add a row; it is named after the module,
			// carries the module's settings entry activity, and has image id 0.
			if (module.getSettingType() == 1) {
				SettingItem settingItem = new SettingItem(51, 0, module.getModuleName());
				settingItem.setEnterActivity(module.getSettingEnter());
				mlist.add(settingItem);
			}
		}
		// 关于
		if (ClientConfig.Setting_SystemItems.trim().toLowerCase().contains("about")) {
			SettingItem settingItem = new SettingItem(50, R.drawable.none, "关        于");
			mlist.add(settingItem);
		}

	}

}
