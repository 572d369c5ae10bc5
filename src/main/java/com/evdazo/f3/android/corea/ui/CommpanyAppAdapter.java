/*
 * Shows a list of company apps as grid cells, each with a name and an icon loaded asynchronously.
 * Tapping a cell opens either a registered native module activity or, failing that, a web URL. The
 * list is held by reference and never copied, so the owner must call notifyDataSetChanged after
 * changing it. Module lookup goes through ModuleController, and URLs get client parameters from
 * Engine using the screen size given to the constructor.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.TTCompanyApp;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.List;

public class CommpanyAppAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * These defaults are always replaced by the constructor arguments; they only matter as the
	 * width and height appended to web URLs.
	 */
	private int screenWidth = 480;
	private int screenHeight = 800;
	private List<TTCompanyApp> itemList;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public CommpanyAppAdapter(Context mContext, List<TTCompanyApp> mList, int screenWidth, int screenHeight) {
		context = mContext;
		mInflater = LayoutInflater.from(context);
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		itemList = mList;

		// All three placeholders (loading, empty URI, failure) use the same drawable, and images
		// are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.framework_img_loading_110_110).showImageForEmptyUri(R.drawable.framework_img_loading_110_110)
				.showImageOnFail(R.drawable.framework_img_loading_110_110).cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * Cached as the row view's tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView name;
		ImageView icon;
		ImageView light;
	}

	@Override
	public final int getCount() {
		return itemList.size();
	}

	@Override
	public final Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.framework_companyapp_adapter, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.comapp_icon_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.comapp_icon_img);
			holder.light = (ImageView) convertView.findViewById(R.id.com_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {

			final TTCompanyApp app = (TTCompanyApp) getItem(position);
			// Rows with a negative id are left untouched, so a recycled view keeps whatever the
			// previous item put there.
			if (app.getId() >= 0) {
				holder.name.setText(app.getAppName());
				// The placeholder is set first so a recycled row never shows the previous item's
				// icon while the new image loads.
				holder.icon.setImageResource(R.drawable.framework_img_loading_160);
				if (app.getIconKey() != null && !app.getIconKey().equalsIgnoreCase("") && !app.getIconKey().equalsIgnoreCase("0")) {
					imageLoader.displayImage(app.getIconKey(), holder.icon, options);
				}

				holder.light.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (app != null) {
								String url = app.getUrl();
								String nativeType = app.getNativeType();
								// A nonzero moduleId overrides nativeType, e.g. moduleId 12 makes
								// nativeType "12" and moduleKey 12.
								if (app.getModuleId() != 0) {
									nativeType = app.getModuleId() + "";
								}
								String interfaceUrl = app.getInterfaceUrl();
								
								int moduleKey = StringUtil.convertToInt(nativeType, 0);
								
								// A native module wins only if nativeType is non-empty, not "0",
								// and its parsed key is registered; otherwise the URL branch is
								// tried.
								if (!StringUtil.isNullOrEmpty(nativeType) && !"0".equalsIgnoreCase(nativeType) && ModuleController.getModule(context).containsKey(moduleKey)) {
									Intent intent = new Intent();
									Bundle b = new Bundle();
									intent.setClassName(context, ModuleController.getModule(context).get(moduleKey).getModuleEnter());

									// The module type is the text after "type_id=", e.g.
									// "list.php?type_id=7" gives "7"; without "type_id" it is "0".
									b.putString("type", (interfaceUrl.contains("type_id") ? interfaceUrl.substring(interfaceUrl.indexOf("type_id=") + 8) : "0"));
									b.putString("interface", app.getInterfaceUrl());
									b.putString("title", app.getAppName());
									b.putInt("module_type", StringUtil.convertToInt(app.getModuleType(), 0));

									intent.putExtras(b);
									// Needed because the context may be the application context
									// rather than an Activity.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
									
								} else if (url.toLowerCase().contains("http://") || url.toLowerCase().contains("https://")) {
									String urlPar=getUrlPar(url);
									Engine.viewUrl(context, urlPar, app.getAppName());

								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

					private String getUrlPar(String url) {
						return Engine.getUrlWithClientPar(url, screenWidth, screenHeight);
					}
				});
			}
		} catch (Exception e) {
			LogManager.logEx(e);
		}

		return convertView;
	}

}
