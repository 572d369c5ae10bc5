/*
 * Start screen that initializes the engine, constants and crash handler and fetches client
 * parameters from the server off the main thread. It then opens either registration or the
 * configured shell module, and closes itself.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.CrashHandler;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.GetClientParams;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.PushService;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

/**
 * 启动界面：初始化，取服务器参数，然后进入注册（强制注册且未注册时）或壳模块
 */
public class WelcomeUI extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_welcome);
		Engine.init(this);
		Constants.InitValue(this);
		CrashHandler.getInstance().init(this);
		// GetClientParams runs in the background, and enter waits for it, running on the main
		// thread once it ends.
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				new GetClientParams(getApplicationContext()).run();
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				enter();
			}
		}.execute();
		// The push service starts at once and does not wait for the parameters.
		startService(new Intent(this, PushService.class));
	}

	private void enter() {
		PreferencesManager pm = new PreferencesManager(this);
		Intent intent = new Intent();
		// Registration is forced only when the register type requires it and the stored user id
		// does not start with 1. With no stored id, the default "9" sends the user to
		// registration.
		if (pm.getUserRegistType() == Constants.REGISTER_TYPE_FORCE && !pm.getUserId("9").startsWith("1")) {
			intent.setClass(this, SettingRegisterUI.class);
			intent.putExtra("isCancle", false);
		} else {
			String moduleEnter = HomeUI.class.getName();
			// Uses shell id 14 when the configured id cannot be converted. Without a module for
			// that id, HomeUI stays the entry.
			int shellID = StringUtil.convertToInt(ShellController.getShellIDByShellConfig(this), 14);
			if (ModuleController.getModule(getApplicationContext()).containsKey(shellID)) {
				moduleEnter = ModuleController.getModule(getApplicationContext()).get(shellID).getModuleEnter();
			}
			intent.setClassName(getApplicationContext(), moduleEnter);
		}
		startActivity(intent);
		// Finishing removes the start screen from the back stack.
		finish();
	}
}
