/*
 * Loads the signed-in user's card from a server, lets the user edit it and choose a new avatar,
 * then posts the edits back. On start, initUIData opens a progress dialog and runs
 * getUserInfoTask, whose reply fills the text fields, the gender toggle (its state is kept as a
 * Boolean view tag) and the avatar image. Tapping the avatar opens a context menu. An album pick
 * goes straight to a crop activity. A camera shot is first found in the media store through a
 * broadcast receiver, the handler and a polling thread, and only then cropped. UploadTask sends
 * the cropped bitmap and stores the returned key in imgURL, which UpdateUserInfoTask later sends
 * with the field values, so the upload must finish before saving for the new avatar to be
 * included.
 */
package com.evdazo.f3.android.module.snsb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.ImageUtils;
import com.evdazo.f3.ec609710.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class YYUserCardUI extends UI {

	protected final static String TAG = "YYUserCardUI";

	/**
	 * Passed as the second argument to ImageUtils.compressImage when UploadTask turns the cropped
	 * bitmap into bytes.
	 */
	public static final int BITMAP_COMPRESS_LOW_RATE = 10;

	private SNSPreferencesManager prefManager;
	private Button headBtn;
	private PreferencesManager preferences = null;
	private EditText etName, etCity, etCompany, etAddress, etPosition, etMail, etQQ;

	private YYUser user;
	private AsyncImageLoader asyncImageLoader;
	private ImageView imgAddView, imgGender;
	/**
	 * Output file handed to the camera app; it stays null until the camera menu item is chosen,
	 * and takePhoto, galleryPhoto and ScanMediaThread all find the shot by this file's name.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Request codes are routed in onActivityResult: album to cropping, camera to media scanning,
	 * crop result to upload.
	 */
	private final static int PIC_ALBUM_REQUEST_CODE = 1;

	/**
	 * Empty until an upload succeeds, then holds the server's FileKey; UpdateUserInfoTask sends it
	 * as ImgUrl, so a save with no upload in this session sends the initial value rather than the
	 * URL loaded at start.
	 */
	private String imgURL = "";

	private final static int PIC_CAMERA_REQUEST_CODE = 2;

	private final static int PIC_SET_CODE = 3;

	/**
	 * Handler message codes: 10 and 11 come from MediaActionReceiver when the scanner starts or
	 * finishes, 12 from its scan-file broadcast, and 13 and 14 from ScanMediaThread when the photo
	 * is found or polling gives up.
	 */
	private static final int SCAN_MEDIA_START = 10;

	private static final int SCAN_MEDIA_FINISH = 11;

	private static final int SCAN_MEDIA_FILE = 12;

	private static final int SCAN_MEDIA_FILE_FINISH_INT = 13;

	private static final int SCAN_MEDIA_FILE_FAIL_INT = 14;

	/**
	 * Shows the no-network toast; the save-success message uses the literal 1 instead of a named
	 * constant.
	 */
	private static final int NOT_NET = 4;

	/**
	 * Replaced on each initUIResource and registered only in takePhoto; every unregister call is
	 * wrapped in try because the receiver may not be registered at that moment.
	 */
	private static MediaActionReceiver actionReceiver;

	private ProgressBar mProgressBar;

	protected ProgressDialog delLoadingDialog;

	private ProgressDialog dialog = null;

	private RelativeLayout rl;

	/**
	 * Read from the "module_type" intent extra (default 0) and appended to the GetUserByUID query
	 * string.
	 */
	int moduleType = 0;

	private Timer timer;

	/**
	 * Set by RecordingTask once the camera file exists; the next timer tick then cancels the
	 * timer.
	 */
	private boolean isExistFlag = false;

	@Override
	public void setTopBarAndAction() {
		setContentView(R.layout.module_snsb_user_card);
		tbSetBarTitleText("个人名片");

		// Starts empty and is filled field by field only when getUserInfoTask gets a reply that
		// parses.
		user = new YYUser();
		prefManager = new SNSPreferencesManager(getApplicationContext());
		tbShowButtonLeft(true);
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The top-right button becomes Save and runs the same UpdateUserInfoTask as btn_save does
		// in onClick.
		headBtn = (Button) findViewById(R.id.btn_top_right);
		headBtn.setText(R.string.save);
		headBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new UpdateUserInfoTask().execute();
			}
		});
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		findViewById(R.id.btn_save).setOnClickListener(this);
		moduleType = getIntent().getIntExtra("module_type", 0);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

		etName = (EditText) findViewById(R.id.et_name);
		imgGender = (ImageView) findViewById(R.id.img_gender);
		// A tag of true means male; onClick flips it and UpdateUserInfoTask turns it into Gender 1
		// or 0, so the default is male until server data arrives.
		imgGender.setTag(true);
		imgGender.setOnClickListener(this);
		etCity = (EditText) findViewById(R.id.et_city);
		etAddress = (EditText) findViewById(R.id.et_address);
		etCompany = (EditText) findViewById(R.id.et_company);
		etPosition = (EditText) findViewById(R.id.et_position);
		etQQ = (EditText) findViewById(R.id.et_qq);
		etMail = (EditText) findViewById(R.id.et_mail);

		preferences = new PreferencesManager(getApplicationContext());
		imgAddView = (ImageView) findViewById(R.id.img_avatar);
		imgAddView.setOnClickListener(this);
		// Registering this activity as the menu creator makes a long press open
		// onCreateContextMenu; onClick turns a short tap into a long click so that a tap opens it
		// too.
		imgAddView.setOnCreateContextMenuListener(this);

		rl = (RelativeLayout) findViewById(R.id.rl);

		actionReceiver = new MediaActionReceiver();

		asyncImageLoader = new AsyncImageLoader();

	}

	@Override
	public void initUIData() {
		super.initUIData();
		// The dialog is shown here, shown again in onPreExecute, and cancelled in onPostExecute
		// whatever the result.
		dialog = ProgressDialog.show(YYUserCardUI.this, "正在获取个人信息", "请稍后...", true, false);
		new getUserInfoTask().execute();
	}

	/**
	 * Posts ECID, UID and Msisdn to GetUserByUID and copies the reply's fields into user and into
	 * the form views.
	 */
	class getUserInfoTask extends AsyncTask {

		JSONObject jsonObject = null;

		@Override
		protected void onPreExecute() {
			dialog.show();
			// The form stays hidden until a full reply is parsed; it is made visible only at the
			// end of onPostExecute's success path.
			rl.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			JSONObject notice = null;
			try {
				Response res = new Response();
				jsonObject = new JSONObject();
				jsonObject.put("ECID", "609710");
				jsonObject.put("UID", prefManager.getUID());
				jsonObject.put("Msisdn", preferences.getUserId("9999"));
				// The parsed JSON reply, or null, becomes the task result; null leads to NOT_NET
				// in onPostExecute.
				notice = res.execute(Constants.SNSB_SERVER_DOMAIN + "GetUserByUID?ModuleType=" + moduleType, jsonObject);
				if (notice == null) {
					Toast.makeText(getApplicationContext(), "网络连接失败了~", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return notice;
		}

		@Override
		protected void onPostExecute(Object result) {
			JSONObject json = (JSONObject) result;
			dialog.cancel();
			Message msg = new Message();
			// A null reply posts NOT_NET so the toast appears while the form stays hidden.
			if (result == null) {
				handler.sendEmptyMessage(NOT_NET);
			}
			if (json != null) {
				// getString and getInt throw if a key is missing; the exception is caught and
				// printed, leaving the form hidden and user only partly filled.
				try {
					user.setId(json.getInt("UID"));
					user.setUserName(json.getString("UserName"));
					user.setCity(json.getString("City"));
					user.setCompany(json.getString("Company"));
					user.setAddress(json.getString("Address"));
					user.setUserAvatar(json.getString("ImgUrl"));
					user.setPosition(json.getString("Position"));
					user.setEmail(json.getString("Email"));
					user.setQq(json.getString("QQ"));

					// Any positive Gender counts as male: 2 gives true, while 0 or -1 gives false.
					if (json.getInt("Gender") > 0) {
						user.setGender(true);
					} else {
						user.setGender(false);
					}

					if (user != null) {
						Log.d("YYUserCardUI:", user.toString());

						imgGender.setTag(user.isGender());
						if (!user.isGender()) {
							imgGender.setImageResource(R.drawable.module_snsb_switch_famale);

						} else {
							imgGender.setImageResource(R.drawable.module_snsb_switch_male);
						}
						etName.setText(user.getUserName());
						etCity.setText(user.getCity());
						etCompany.setText(user.getCompany());
						etAddress.setText(user.getAddress());
						etPosition.setText(user.getPosition());
						etMail.setText(user.getEmail());
						etQQ.setText(user.getQq());

						// The avatar view's tag holds the server URL, which is then handed to
						// loadImage.
						imgAddView.setTag(json.getString("ImgUrl"));

						loadImage((String) imgAddView.getTag(), imgAddView);
						rl.setVisibility(View.VISIBLE);
						// Save becomes reachable only after a successful load.
						tbShowButtonRight(true);
						headBtn.setVisibility(View.VISIBLE);
					} else {
						msg.what = NOT_NET;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				msg.what = NOT_NET;
			}

		}

	}

	/**
	 * Created on the activity's main thread, so messages sent from ScanMediaThread or the receiver
	 * run their toasts, dialogs and galleryPhoto on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOT_NET:
				Toast.makeText(getApplicationContext(), R.string.not_net, Toast.LENGTH_SHORT).show();
				break;
			// Sent by UpdateUserInfoTask when the server reports Result true; the screen closes
			// after the toast.
			case 1:
				Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case SCAN_MEDIA_START:
				delLoadingDialog = DialogUtils.getProgressDialog(YYUserCardUI.this, "请稍后...", true);
				delLoadingDialog.show();
				break;
			case SCAN_MEDIA_FINISH:
				galleryPhoto();
				break;
			case SCAN_MEDIA_FILE:
				delLoadingDialog = DialogUtils.getProgressDialog(YYUserCardUI.this, "请稍后...", true);
				delLoadingDialog.show();
				// 40 polls spaced 300 ms apart let the media store take about 40 × 300 = 12000 ms,
				// plus query time, to index the photo before giving up.
				ScanMediaThread t = new ScanMediaThread(YYUserCardUI.this, 40, 300);
				t.start();

				break;
			case SCAN_MEDIA_FILE_FINISH_INT:
				galleryPhoto();
				break;
			// Polling ran out: the wait dialog is removed, the receiver released, and no crop
			// follows.
			case SCAN_MEDIA_FILE_FAIL_INT:

				if (null != delLoadingDialog && delLoadingDialog.isShowing()) {
					delLoadingDialog.dismiss();
				}
				try {
					unregisterReceiver(actionReceiver);
				} catch (Exception e) {
					Log.e(TAG, "actionReceiver not registed");
				}

				Toast.makeText(YYUserCardUI.this, "no take photo", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_gender:
			// 性别按钮改变
			boolean isMale = (Boolean) imgGender.getTag();
			imgGender.setTag(!isMale);
			if (isMale) {
				imgGender.setImageResource(R.drawable.module_snsb_switch_famale);
			} else {
				imgGender.setImageResource(R.drawable.module_snsb_switch_male);
			}
			break;
		case R.id.img_avatar:
			// Turns a tap into the long click that opens the photo-source context menu.
			v.performLongClick();
			break;
		case R.id.btn_save:
			new UpdateUserInfoTask().execute();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			// A null menuInfo casts without error, so the menu is still built for the avatar view;
			// only non-null info of another type makes this return with an empty menu.
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}
		menu.setHeaderTitle(getString(R.string.plz_select));
		// Item ids 0, 1 and 2 are matched in onContextItemSelected; id 2 (cancel) falls through to
		// the default case and returns false.
		menu.add(0, 0, 0, "从相册选择");
		menu.add(0, 1, 0, "拍摄照片");
		menu.add(0, 2, 0, "取消");

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case 0:
				Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
				albumIntent.setType("image/*");
				startActivityForResult(albumIntent, PIC_ALBUM_REQUEST_CODE);
				return true;
			case 1:
				if (Engine.hasSDCard()) {
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The quoted literal gives names of the form IMG_ followed by date and time
					// digits and .jpg, which the media-store queries later match by display name.
					SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
					String photoFile = dateFormat.format(new Date()) + ".jpg";
					mCurrentPhotoFile = new File("mnt/sdcard/DCIM/Camera/", photoFile);
					// The camera writes the full image to this file instead of returning it in the
					// result intent.
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
					startActivityForResult(intent, PIC_CAMERA_REQUEST_CODE);
					return true;
				} else {
					Toast.makeText(getApplicationContext(), "存储卡不可用", Toast.LENGTH_LONG).show();
					return true;
				}
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PIC_ALBUM_REQUEST_CODE:
				clipImage(data);
				break;
			case PIC_CAMERA_REQUEST_CODE:
				takePhoto(data);
				break;
			case PIC_SET_CODE:
				setAvatarImg(data);
				break;
			}

		}
	}

	/**
	 * Asks the system crop activity for a square 120×120 crop of the picked image, returned inline
	 * as the "data" extra under PIC_SET_CODE.
	 */
	private void clipImage(Intent data) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			Uri uri = data.getData();
			intent.setData(uri);
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 120);
			intent.putExtra("outputY", 120);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PIC_SET_CODE);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	private void takePhoto(Intent data) {
		// The data intent is not read, because the camera wrote the shot to mCurrentPhotoFile.
		Uri data_ = Uri.fromFile(mCurrentPhotoFile);
		try {
			IntentFilter ftr = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
			ftr.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
			ftr.addDataScheme("file");
			ftr.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			// The receiver must be registered before the scan request is broadcast, or its own
			// scan-file action would arrive before anyone is listening.
			YYUserCardUI.this.registerReceiver(actionReceiver, ftr);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data_));
	}

	/**
	 * Maps each scanner broadcast to a handler message; the three checks are independent, and each
	 * action matches at most one of them.
	 */
	public class MediaActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
				handler.sendEmptyMessage(SCAN_MEDIA_START);
			}
			if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
				handler.sendEmptyMessage(SCAN_MEDIA_FINISH);
			}
			if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(action)) {
				handler.sendEmptyMessage(SCAN_MEDIA_FILE);

			}

		}
	}

	private void setAvatarImg(Intent data) {
		// 切换为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (data != null) {
			Bundle extra = data.getExtras();
			// A result without extras or without a "data" bitmap fails here.
			Bitmap photo = (Bitmap) extra.get("data");
			photo = SNSImageUtils.fixImage(photo, 600, 0);
			ByteArrayOutputStream outStr = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 80, outStr);
			// The bitmap, not the compressed stream, is passed to UploadTask, which compresses it
			// again.
			new UploadTask().execute(photo);

		}
	}

	private void loadImage(final String imageUrl, final ImageView img) {
		// The callback falls back to the default avatar whenever no bitmap could be loaded,
		// including for an empty URL.
		asyncImageLoader.loadDrawable(imageUrl, false, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Bitmap bitmap) {
				if (bitmap != null) {
					img.setImageBitmap(bitmap);
				} else {
					img.setImageResource(R.drawable.module_snsb_default_avatar);
				}
			}
		});
	}

	/**
	 * Uploads the cropped avatar; the avatar view is hidden for the length of the request and
	 * shown again whatever the outcome.
	 */
	private class UploadTask extends AsyncTask {

		private Bitmap bitmap;

		byte[] data = null;

		@Override
		protected void onPreExecute() {
			imgAddView.setVisibility(View.GONE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			this.bitmap = (Bitmap) params[0];
			data = ImageUtils.compressImage(bitmap, BITMAP_COMPRESS_LOW_RATE);
			// Ex=jpg and the user's ID are appended to the upload URL as query parameters.
			String params_ = "Ex=jpg&UID=" + SNSUserManager.getInstance(getApplicationContext()).getUserID();
			String url = Constants.INTERFACE_UPLOAD + "&" + params_;
			Response response = new Response();
			JSONObject jResult;
			StringBuffer bf = new StringBuffer();

			for (int i = 0; i < data.length; i++) {
				bf.append(data[i]);
			}
			try {

				jResult = response.execute(url, data);
			} catch (Exception e) {
				jResult = null;
				e.printStackTrace();
			}
			return jResult;
		}

		@Override
		protected void onPostExecute(Object o) {
			imgAddView.setVisibility(View.VISIBLE);
			JSONObject jRes = (JSONObject) o;
			if (jRes != null) {

				try {
					// Only a reply containing FileKey updates imgURL; a failed upload leaves the
					// previous key and the old image in place.
					imgURL = jRes.getString("FileKey");
					Handler mHandler = new Handler();
					// Posted through a new handler, so the bitmap is set on a later pass of the
					// main loop.
					mHandler.post(new Runnable() {

						@Override
						public void run() {

							imgAddView.setImageBitmap(bitmap);
							imgAddView.setVisibility(View.VISIBLE);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Builds the update request from the form's current values and posts it to UpdateUserByUID.
	 */
	class UpdateUserInfoTask extends AsyncTask<Object, Response, Object> {
		JSONObject jResult = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			Response response = new Response();
			JSONObject jReq = new JSONObject();

			try {
				// Only the name is trimmed; the other fields are sent exactly as typed.
				String name = etName.getText().toString().trim();
				String city = etCity.getText().toString();
				String company = etCompany.getText().toString();
				String addr = etAddress.getText().toString();

				String position = etPosition.getText().toString();
				String mail = etMail.getText().toString();

				boolean isMale = (Boolean) imgGender.getTag();

				String qq = etQQ.getText().toString();

				jReq.put("UID", prefManager.getUID());
				jReq.put("UserName", name);
				jReq.put("City", city);
				jReq.put("Company", company);
				jReq.put("Address", addr);
				// Holds the FileKey of the last successful upload in this session.
				jReq.put("ImgUrl", imgURL);

				jReq.put("Position", position);
				jReq.put("Email", mail);
				jReq.put("QQ", qq);
				if (isMale) {
					jReq.put("Gender", 1);
				} else {
					jReq.put("Gender", 0);
				}
				jReq.put("ECID", "609710");
				jReq.put("Msisdn", preferences.getUserId("9999"));
				jResult = response.execute(Constants.SNSB_SERVER_DOMAIN + "UpdateUserByUID", jReq);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jResult;
		}

		@Override
		protected void onPostExecute(Object jsonObject) {
			mProgressBar.setVisibility(View.GONE);
			JSONObject result = (JSONObject) jsonObject;
			if (jsonObject == null) {
				// A null reply with no connection shows the no-network toast and stops; when a
				// connection exists, a no-data toast is shown first.
				if (!Engine.hasInternet(getApplicationContext())) {
					handler.sendEmptyMessage(NOT_NET);
					return;
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.global_request_nodata), Toast.LENGTH_SHORT).show();
				}
			}
			try {
				// A reply with Result true posts message 1, which closes the screen; otherwise
				// NOT_NET is posted and a second notice depends on whether a connection exists.
				boolean isSuccess = result.getBoolean("Result");
				if (result != null && isSuccess) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(NOT_NET);
					if (Engine.hasInternet(getApplicationContext())) {
						Toast.makeText(getApplicationContext(), "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
					} else {

						new AlertDialog.Builder(getApplicationContext()).setTitle("提示").setMessage("网络超时或网络关闭，请稍后重试").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Each tick hops to the UI thread; the first tick that finds the camera file sets isExistFlag,
	 * and the tick after that cancels the timer.
	 */
	class RecordingTask extends TimerTask {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (isExistFlag == false) {
						if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
							isExistFlag = true;
						}
					} else {
						timer.cancel();
					}

				}
			});
		}
	}

	/**
	 * Finds the camera shot in the media store by file name, builds a content URI from the last
	 * matching row's first column, and opens the 120×120 crop on it.
	 */
	private void galleryPhoto() {
		try {
			Cursor cursor = null;
			ContentResolver cr = YYUserCardUI.this.getContentResolver();
			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			StringBuilder sb = new StringBuilder();
			sb.append("_display_name");
			sb.append("=");
			sb.append("'" + mCurrentPhotoFile.getName() + "'");
			String where = sb.toString();

			cursor = cr.query(uri, null, where, null, null);
			Uri uri_ = null;
			// If no row matches, uri_ stays null and the crop intent is sent with no data.
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToLast();
				uri_ = ContentUris.withAppendedId(uri, cursor.getLong(0));
			}

			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri_, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 120);
			intent.putExtra("outputY", 120);
			intent.putExtra("return-data", true);
			// The wait dialog and the receiver are released before cropping, so later scanner
			// broadcasts no longer reach the handler.
			if (null != delLoadingDialog && delLoadingDialog.isShowing()) {
				delLoadingDialog.dismiss();
			}
			try {
				unregisterReceiver(actionReceiver);
			} catch (Exception e) {
				Log.e(TAG, "actionReceiver not registed");
			}

			startActivityForResult(intent, PIC_SET_CODE);
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
	}

	/**
	 * Polls the media store for the camera file, sleeping before each query; the fields' initial
	 * values are always replaced by the constructor's arguments.
	 */
	public class ScanMediaThread extends Thread {
		private int scanCount = 5;
		private int interval = 50;
		private Context cx = null;

		public ScanMediaThread(Context cx, int count, int interval) {
			this.scanCount = count;
			this.interval = interval;
			this.cx = cx;
			// The current time in milliseconds is used as a name prefix so each thread's name can
			// be told apart in logs.
			this.setName(System.currentTimeMillis() + "_ScanMediaThread");
		}

		public void run() {
			if (cx != null) {
				int i = 0;
				try {
					Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					ContentResolver cr = YYUserCardUI.this.getContentResolver();
					// 轮询媒体库，直到拍摄的照片入库或次数用尽
					while (i < scanCount) {
						Thread.sleep(interval);
						StringBuilder sb = new StringBuilder();
						sb.append("_display_name");
						sb.append("=");
						sb.append("'" + mCurrentPhotoFile.getName() + "'");
						String where = sb.toString();
						Cursor cursor = null;
						cursor = cr.query(uri, null, where, null, null);
						// A match sends the found message and breaks, so i can equal scanCount
						// only when every poll missed.
						if (null != cursor && cursor.getCount() > 0) {
							handler.sendEmptyMessage(SCAN_MEDIA_FILE_FINISH_INT);

							break;
						}

						i++;
					}

					if (i == scanCount) {
						handler.sendEmptyMessage(SCAN_MEDIA_FILE_FAIL_INT);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Builds a crop intent aimed explicitly at the camera package's CropImage activity, asking for
	 * an 80×80 square returned inline.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setClassName("com.android.camera", "com.android.camera.CropImage");
		intent.setData(photoUri);

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	protected void onDestroy() {
		try {
			// The receiver is registered only on the camera path and may already have been
			// released, so unregistering is wrapped in try to skip the exception this raises.
			unregisterReceiver(actionReceiver);
		} catch (Exception e) {
			Log.e(TAG, "actionReceiver not registed");
		}

		super.onDestroy();
	}

}
