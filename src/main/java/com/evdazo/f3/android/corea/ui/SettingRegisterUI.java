/*
 * Runs a two-step phone registration. The user enters a number, and GetVerificationCodeTask
 * requests a code. Handler message arg1=2 then switches to the code panel, and WaitThread counts
 * down 180 seconds before resend is re-enabled. Submitting the code runs RegistTask. On success it
 * sets flag, and exit opens the module entry activity. Background threads reach the views only
 * through the handler, using arg1 codes. The last number and send time are saved in
 * PreferencesManager, so reopening the screen resumes the countdown.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.AsyncUserThread;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTModule;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import org.w3c.dom.Document;

public class SettingRegisterUI extends UI {

	private String uid;
	private Button bNext;
	private Button bExit;
	private Button bRegist;
	private EditText etUid;
	private EditText etVerificationCode;
	private LinearLayout lPre;
	private LinearLayout lNext;
	/**
	 * Static, so the handler reaches it through the class. It holds the button bound by the latest
	 * initUIData.
	 */
	private static Button bWait;
	private TextView tvTest;
	private PreferencesManager pManager;
	/**
	 * Read from the "flag" extra and set to true on registration success. exit and the arg1=3
	 * branch use it to choose between opening the module entry and just finishing.
	 */
	private boolean flag = false;
	/**
	 * From the "isCancle" extra. Only when it is true is the exit button shown.
	 */
	private boolean isCancle = false;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * handleMessage runs on the UI thread even when WaitThread posts.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			String msgString = bundle.getString("message");
			// Countdown ticks leave arg1 at its default 0, which matches no branch, so only the
			// button text below changes.
			int i = msg.arg1;
			if (i == 1) {
				SettingRegisterUI.bWait.setEnabled(true);
			} else if (i == 2) {
				SettingRegisterUI.this.tvTest.setText("短信验证信息已发送到： " + uid);
				SettingRegisterUI.this.bRegist.setVisibility(View.VISIBLE);
				SettingRegisterUI.this.bNext.setVisibility(View.GONE);
				lPre.setVisibility(View.GONE);
				lNext.setVisibility(View.VISIBLE);
				SettingRegisterUI.bWait.setEnabled(false);
			} else if (i == 3) {
				if (flag) {
					Intent intent = new Intent();
					String moduleEnter = HomeUI.class.getName();
					String shellID = ShellController.getShellIDByShellConfig(SettingRegisterUI.this);
					// Falls back to HomeUI when the module map has no entry for the converted
					// shell id.
					if (ModuleController.getModule(getApplicationContext()).containsKey(StringUtil.convertToInt(shellID, 14))) {
						moduleEnter = ModuleController.getModule(getApplicationContext()).get(StringUtil.convertToInt(shellID, 14)).getModuleEnter();
					}
					intent.setClassName(getApplicationContext(), moduleEnter);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent("com.evdazo.tt.ec609710.REFRESH_SETTING_LIST");
					sendBroadcast(intent);
					finish();
				}
			}

			// Message.getData returns an empty Bundle when none was set, so the arg1=2 message
			// yields null here and leaves the text alone.
			if (msgString != null)
				if (!"".equals(msgString)) {
					SettingRegisterUI.bWait.setText(msgString);
				}
		}
	};

	@Override
	public void initUIResource() {
		this.setContentView(R.layout.framework_regist);
		super.initUIResource();
	}

	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = this.getIntent();
		String Name = intent.getStringExtra("BName");
		flag = intent.getBooleanExtra("flag", false);
		isCancle = intent.getBooleanExtra("isCancle", false);
		System.out.println("flag===" + flag);
		this.bNext = (Button) this.findViewById(R.id.btn_next);
		this.bExit = (Button) this.findViewById(R.id.btn_exit);
		this.bRegist = (Button) this.findViewById(R.id.btn_regist);
		this.bNext.setOnClickListener(this);
		this.bExit.setOnClickListener(this);
		this.bRegist.setOnClickListener(this);
		if (!isCancle) {
			bExit.setVisibility(View.GONE);
		} else {
			bExit.setVisibility(View.VISIBLE);
		}
		// A non-empty "BName" extra replaces the exit button label.
		if (Name != null)
			if (!"".equals(Name)) {
				this.bExit.setText(Name);
			}
		lPre = (LinearLayout) this.findViewById(R.id.setting_regist_pre);
		etUid = (EditText) this.findViewById(R.id.setting_regist_et_uid);
		lNext = (LinearLayout) this.findViewById(R.id.setting_regist_next);
		tvTest = (TextView) this.findViewById(R.id.setting_regist_tv_code);
		etVerificationCode = (EditText) this
				.findViewById(R.id.setting_regist_et_code);
		bWait = (Button) this.findViewById(R.id.setting_regist_b_wait);
		bWait.setOnClickListener(this);
		pManager = new PreferencesManager(this);
		// When the stored user id starts with "1", the number field uses the msg_input_mobile2
		// hint.
		if (pManager.getUserId("9").startsWith("1")) {
			etUid.setHint(R.string.msg_input_mobile2);
		}
		// Restores the last number and copies it into uid so the "sent to" text can name it.
		if (pManager.getLastRegistNumber()==null || "".equals(pManager.getLastRegistNumber())) {
		} else {
			etUid.setText(pManager.getLastRegistNumber());
			uid = etUid.getText().toString();
		}
		// The stored send time must parse as a long. For example, a send 45 s ago gives
		// lastTimeInt 45, which is under 180, so WaitThread(135) resumes.
		long lastTime = System.currentTimeMillis()
				- Long.parseLong(pManager.getLastSendCodeTime());
		int lastTimeInt = (int) (lastTime / 1000);
		if (lastTimeInt < 180) {
			// 继续上次未结束的重发倒计时
			new WaitThread(180 - lastTimeInt).start();
			tvTest.setText("短信验证信息已发送到： " + uid);
			bWait.setEnabled(false);
			lPre.setVisibility(View.GONE);
			lNext.setVisibility(View.VISIBLE);
			bRegist.setVisibility(View.VISIBLE);
			bNext.setVisibility(View.GONE);
		} else {
			lPre.setVisibility(View.VISIBLE);
			lNext.setVisibility(View.GONE);
			bRegist.setVisibility(View.GONE);
			bNext.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View v) { // 统一监听事件绑定
		super.onClick(v);
		int id = v.getId();
		ContentValues cvRegistNumber = new ContentValues();
		// Read on every click, so both the resend and register cases use whatever the field holds
		// now.
		String userNumber = etUid.getText().toString();
		switch (id) {
		case R.id.btn_exit:
			exit();
			break;
		case R.id.setting_regist_b_wait:
			// On resend the old code is cleared. An empty or invalid number quietly returns to the
			// entry panel instead of showing a toast.
			etVerificationCode.setText("");
			if (userNumber == null || "".equals(userNumber)) {
				lPre.setVisibility(View.VISIBLE);
				lNext.setVisibility(View.GONE);
				bRegist.setVisibility(View.GONE);
				bNext.setVisibility(View.VISIBLE);
			} else {
				if (!StringUtil.IsUserNumber(userNumber)) {
					lPre.setVisibility(View.VISIBLE);
					lNext.setVisibility(View.GONE);
					bRegist.setVisibility(View.GONE);
					bNext.setVisibility(View.VISIBLE);
				} else {
					this.uid = userNumber;
					cvRegistNumber.put("LoginMsisdn", this.uid);
					// Unlike the first request from btn_next, the resend request also carries an
					// "IMEI" value taken from getImsi.
					cvRegistNumber.put("IMEI", Engine.getMe(this).getImsi());
					cvRegistNumber.put("ECID", "609710");
					cvRegistNumber.put("MD5Verify", "123");
					new GetVerificationCodeTask(this, cvRegistNumber).execute(cvRegistNumber);
					// The number is saved as soon as the request starts, before the server
					// answers.
					pManager.setLastRegistNumber(userNumber);
				}
			}
			break;
		case R.id.btn_next:
			// The empty-number check comes first, so it gets its own message before the format
			// check.
			if (userNumber == null || "".equals(userNumber) || (!StringUtil.IsUserNumber(userNumber))) {
				if (userNumber == null || "".equals(userNumber)) {
					Toast.makeText(this, "手机号为空，请输入手机号！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "手机号有误，请重新输入！", Toast.LENGTH_SHORT).show();
				}
			} else {
				this.uid = userNumber;
				cvRegistNumber.put("LoginMsisdn", this.uid);
				cvRegistNumber.put("MD5Verify", "123");
				cvRegistNumber.put("ECID", "609710");
				new GetVerificationCodeTask(this, cvRegistNumber).execute(cvRegistNumber);
				pManager.setLastRegistNumber(userNumber);
			}

			break;
		case R.id.btn_regist:
			ContentValues cvRegist = new ContentValues();
			String verCode = etVerificationCode.getText().toString();
			// Only emptiness is checked here. The code itself is validated by the registration
			// request.
			if (verCode == null || "".equals(verCode)) {
				Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
			} else {
				this.uid = userNumber;
				// IMSI is preferred, and IMEI is used when the IMSI is null or empty. Either way
				// it is sent under the "IMEI" key.
				String IMEI = Engine.getMe(this).getImsi();
				if (IMEI == null || IMEI.equalsIgnoreCase("")) {
					IMEI = Engine.getMe(this).getImei();
				}
				cvRegist.put("IMEI", IMEI);
				cvRegist.put("ECID", "609710");
				cvRegist.put("Msisdn", this.uid);
				cvRegist.put("Platform", "a");
				cvRegist.put("Version", Engine.getVersionCode(this));
				cvRegist.put("UA", Engine.getUa());
				cvRegist.put("VerificationCode", verCode);
				// RegistTask reports its outcome by setting flag and calling exit directly, not
				// through the handler.
				new RegistTask(this, this.uid, verCode, handle)
						.execute(cvRegist);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog, runs the registration call off the UI thread, and reacts on the UI
	 * thread.
	 */
	public class RegistTask extends AsyncTask<Object, Boolean, Object> {
		private String msisdn;
		private String verCode;
		private Context context;
		private ProgressDialog loadingDialog;

		public RegistTask(Context context, String msisdn, String verCode,
				Handler handle) {
			this.context = context;
			this.msisdn = msisdn;
			this.verCode = verCode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog == null) {
				loadingDialog = DialogUtils.getProgressDialog(context, "发送中...请稍等", true);
			}
			loadingDialog.show();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			// 注册请求
			return new AsyncUserThread(context, msisdn, verCode).run();
		}

		@Override
		protected void onPostExecute(Object m_dwRet) {
			// Success shows a toast, sets flag and exits to the module entry. Failure blames the
			// code when the network is up and shows a connectivity dialog otherwise.
			boolean result = (Boolean) m_dwRet;
			loadingDialog.dismiss();
			if (result) {
				Toast.makeText(context, "注册成功！", Toast.LENGTH_SHORT).show();
				flag = true;
				exit();
			} else {
				if (Engine.hasInternet(context)) {
					Toast.makeText(context, "注册码有误，请重新输入！", Toast.LENGTH_SHORT).show();
				} else {
					new AlertDialog.Builder(context).setTitle("提示").setMessage("网络超时或网络关闭，请重试！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
								}
							}).show();
				}
			}

		}
	}

	/**
	 * Posts one tick per second from sec down to 1, then an arg1=1 message that re-enables resend.
	 * For example, sec 3 shows 3, 2 and 1 seconds, then "重新发送".
	 */
	public class WaitThread extends Thread {
		private int sec;

		public WaitThread(int second) {
			this.sec = second;
		}

		@Override
		public void run() {
			super.run();
			for (int i = sec; i > 0; i--) {
				try {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("message", i + "秒后可重新发送");
					msg.setData(bundle);
					handle.sendMessage(msg);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					LogManager.logEx(e);
					e.printStackTrace();
				}
			}
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("message", "重新发送");
			msg.setData(bundle);
			msg.arg1 = 1;
			handle.sendMessage(msg);
		}
	}

	/**
	 * With flag false, this only finishes the activity.
	 */
	public void exit() {
		if (flag) {
			Intent intent = new Intent();
			String moduleEnter = HomeUI.class.getName();
			String shellID = ShellController.getShellIDByShellConfig(this);
			if (ModuleController.getModule(getApplicationContext()).containsKey(StringUtil.convertToInt(shellID, 14))) {
				moduleEnter = ModuleController.getModule(getApplicationContext()).get(StringUtil.convertToInt(shellID, 14)).getModuleEnter();
			}
			intent.setClassName(getApplicationContext(), moduleEnter);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 获取验证码
	 */
	public class GetVerificationCodeTask extends AsyncTask<Object, Response, Object> {
		private Context context;
		private ProgressDialog loadingDialog;
		private ContentValues cv;
		private String resultDesc;

		public GetVerificationCodeTask(Context context, ContentValues cv) {
			super();
			this.context = context;
			this.cv = cv;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog == null) {
				loadingDialog = DialogUtils.getProgressDialog(context, "发送中...请稍等", true);
			}
			loadingDialog.show();
		}

		@Override
		protected Response doInBackground(Object... params) {
			// An anonymous Response subclass that also captures the ResultDesc node when the
			// parsed result is successful.
			Response response = new Response(){
				public Response parseXML(Document root){
					Response rs = super.parseXML(root);
					try {
						if (rs.isResult()) {
							resultDesc = this.getNodeByTagName(root, "ResultDesc");
						}
					} catch (Exception e) {
						LogManager.logEx(e);
					}
					return rs;
				}
			};
			// If execute throws, the unexecuted Response built above is returned, so onPostExecute
			// still receives an object.
			try {
				response = response.execute(Constants
						.getCentralInterfaceServer(context)
						+ Constants.INTERFACE_GET_REG_VERIFICATIONCODE, cv);
			} catch (Exception e) {
				LogManager.logEx(e);
			}
			return response;
		}

		@Override
		protected void onPostExecute(Object result) {
			Response response = (Response) result;
			LogUtil.d(getClass(), result.toString());
			loadingDialog.dismiss();
			// getNotice overwrites any ResultDesc captured during parsing whenever a response
			// exists.
			if (response != null) {
				resultDesc = response.getNotice();
			}
			// On success, arg1=2 switches the panels, the send time is saved so a reopen can
			// resume, and a fresh 180-second countdown starts.
			if (response.isResult()) {
				LogUtil.d(getClass(), resultDesc);
				Message msg = new Message();
				msg.arg1 = 2;
				handle.sendMessage(msg);
				new PreferencesManager(context)
						.setLastSendCodeTime(String.valueOf(System.currentTimeMillis()));
				new WaitThread(180).start();
			} else {
				// With a connection, the server notice is shown, or a generic message when there
				// is none. Without one, a network dialog is shown.
				if (Engine.hasInternet(context)) {
					if (resultDesc != null) {
						Toast.makeText(context, resultDesc, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				} else {
					new AlertDialog.Builder(context).setTitle("提示").setMessage("网络超时或网络关闭，请重试！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
								}
							}).show();
				}
			}
		}
	}
}
