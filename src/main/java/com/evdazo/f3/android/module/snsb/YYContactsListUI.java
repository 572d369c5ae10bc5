/*
 * Lists the members of one circle and opens a member's profile on tap. The circle comes from the
 * "circle" extra, and its id keys a JSON cache in SNSPreferencesManager. initUIData first replays
 * any cached response through GetContactsTask, then starts a second GetContactsTask that fetches
 * GetUsersByCID from the server. Each finished task clears and refills itemList, stores the parsed
 * response as the cache when it has members, and messages handler to refresh the adapter. The same
 * handler shows the progress view when a task starts and hides it when the task ends.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YYContactsListUI extends UI {
	
	private ListView list;
	private SNS_UserListAdapter adapter;
	
	// 圈子成员集合
	private LinkedList<YYUser> itemList = new LinkedList<YYUser>();
	private int cId;//圈子id
	private YYCircle circle;
	private SNSPreferencesManager prefManager;
	private View mProgressBar;

	@Override
	public void setTopBarAndAction() {
		setContentView(R.layout.module_snsb_contact_list);
		prefManager = new SNSPreferencesManager(getApplicationContext());
		tbShowButtonRight(false);
		tbShowButtonLeft(true);
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	 @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
	
	@Override
	public void initUIResource() {
		super.initUIResource();
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent();
				// The tapped row's YYUser is looked up by position in itemList and passed whole as
				// the "user" extra.
				intent.putExtra("user", itemList.get(position));
				intent.setClass(YYContactsListUI.this, YYUserInfoUI.class);
				startActivity(intent);
			}
		});
		mProgressBar = findViewById(R.id.mProgressBar);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		adapter = new SNS_UserListAdapter(this, itemList);
		list.setAdapter(adapter);
		list.setTextFilterEnabled(true);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey("circle")) {
				circle = (YYCircle) b.getSerializable("circle");
				if (circle != null) {
					tbSetBarTitleText(circle.getCname());
					cId = circle.getId();
					
					// load local data first
					String localJson = prefManager
							.getString("CIRCLE_JSON" + cId);
					if (!TextUtils.isEmpty(localJson)) {
						LogUtil.d("GetContactsTask local json:" + localJson);
						// The cached string goes in as params[0], which makes the task parse it
						// instead of calling the server; the cId argument is not read.
						new GetContactsTask().execute(localJson, cId);
					}
					// then update the local data
					new GetContactsTask().execute();
				}
			}
		}
	}
	
	/**
	 * These values differ from the result codes 1 and -1, which share this handler.
	 */
	private static final int GET_CONTACT_START = 3;
	private static final int GET_CONTACT_END = 4;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case -1:
			    Toast.makeText(getApplicationContext(), "网络连接失败了~", Toast.LENGTH_SHORT).show();
				break;
			case GET_CONTACT_START:
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			case GET_CONTACT_END:
				mProgressBar.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};
	class GetContactsTask extends AsyncTask<Object, Object, Object> {
		JSONObject jsonObject = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			handler.sendEmptyMessage(GET_CONTACT_START);
		}

		@Override
		protected Object doInBackground(Object... params) {
			Response response = new Response();
			JSONObject resultJson = null;
			try {
				// A non-null first parameter selects the cache path; execute() with no arguments
				// takes the network path.
				if(params.length>0&&params[0]!=null){
					//start from loading local data
					String localJson = (String)params[0];
					jsonObject = new JSONObject(localJson);
					resultJson = new JSONObject(localJson);
				}else{
					jsonObject = new JSONObject();
					jsonObject.put("ECID", "609710");
					jsonObject.put("CID", cId);
					resultJson = response.execute(Constants.SNSB_SERVER_DOMAIN
							+ "GetUsersByCID", jsonObject);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Network and parse failures both end as null, which onPostExecute reports as a
				// connection failure.
				resultJson = null;
			}
			return resultJson;
		}

		@Override
		protected void onPostExecute(Object object) {
			JSONObject json = (JSONObject) object;
			Message message = new Message();
			if (json != null) {
				// Cleared before parsing, so an error partway through keeps only the users parsed
				// so far: if the third entry lacks QQ, two rows remain and what stays 1, so the
				// adapter refreshes to show them.
				itemList.clear();
				message.what = 1;
				try {
					// org.json throws when Info is missing rather than returning null, so that
					// case is handled by the catch below.
					JSONArray array = json.getJSONArray("Info");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject object1 = (JSONObject) array.opt(i);
							YYUser user = new YYUser();
							user.setId(object1.getInt("UID"));
							user.setuType(object1.getInt("UType"));
							user.setClient(object1.getBoolean("IsClientUser"));
							user.setMsisdn(object1.getString("Msisdn"));
							user.setUserName(object1.getString("UserName"));
							user.setCity(object1.getString("City"));
							user.setCompany(object1.getString("Company"));
							user.setUserAvatar(object1.getString("AvatarImgUrl"));
							user.setAddress(object1.getString("Address"));
							user.setPosition(object1.getString("Position"));
							user.setQq(object1.getString("QQ"));
							user.setEmail(object1.getString("Email"));
							// Any positive Gender maps to true, and zero or negative maps to
							// false.
							if(object1.getInt("Gender")>0){
								user.setGender(true);
							}else{
								user.setGender(false);
							}
							itemList.add(user);
							//save local data
							prefManager.savePreference(
									"CIRCLE_JSON" + cId,
									json.toString());
							message.what = 1;
							handler.sendEmptyMessage(GET_CONTACT_END);
						}
					}else{
						showMsg(getString(R.string.global_request_nodata));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg(getString(R.string.global_request_nodata));
				}

			} else {
				message.what = -1;
			}
			// Always sent after parsing, so the progress view hides even when the loop never ran;
			// the result message follows it.
			handler.sendEmptyMessage(GET_CONTACT_END);
			handler.sendMessage(message);
		}
	}
}
