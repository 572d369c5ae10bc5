/*
 * Shows a paged list of messages for the one circle passed in the "circle" intent extra.
 * GetChatsTask fetches each page from the GetMessages endpoint and parses the messages and their
 * nested comments into itemList in onPostExecute. It then posts a Message to handler, which clears
 * the loading flags and tells the adapter to redraw. currentPicID is the paging cursor, and the
 * value 0 means start again from the newest message. Loads are started by initUIData, by
 * pull-to-refresh, by scrolling to the bottom, and by a BROADCAST_CHAT_ADD_SUCCESS broadcast.
 * initUIResource looks up views in the layout that setTopBarAndAction sets, and initUIData uses
 * the list that initUIResource finds.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec609710.android.R;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YYChatListUI extends UI {
	/**
	 * Page size, sent to the server as PageNum.
	 */
	private static final int CHAT_GET_NUMBER = 20;
	private SNS_ChatListAdapter adapter;
	private LinkedList<YYChat> itemList = new LinkedList<YYChat>();
	private PullToRefreshListView mPullToRefresh;
	private ListView list;
	private LinearLayout llList;
	private ResultFooter footer;
	private YYCircle circle;
	/**
	 * Copied from the server's HasMore flag after each page; once it is false, scrolling loads
	 * nothing more.
	 */
	private boolean mHasMore = true;
	boolean mIsPullingToRefresh = false;
	/**
	 * MID of the last loaded item, sent as MID to fetch the page after it; 0 fetches the first
	 * page, and onPostExecute then clears itemList.
	 */
	private int currentPicID = 0;
	/**
	 * Set in onPreExecute and cleared in handler, so a scroll can't start a second load while one
	 * is running.
	 */
	private boolean mIsLoading = false;
	/**
	 * Last server response; onPostExecute caches its text under the circle's key.
	 */
	JSONObject jResult = null;
	private Button headBtn = null;
	/**
	 * Chooses the t_circles_<n> table that updateCircleMsgId writes to; it is 4 when the extra is
	 * absent.
	 */
	private int moduleType = 4;
	private SNSPreferencesManager prefManager;
	public void setTopBarAndAction(){
		setContentView(R.layout.module_snsb_chat_list);
		moduleType = getIntent().getIntExtra("module_type", 4);
		tbShowButtonLeft(true);
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		headBtn = (Button) findViewById(R.id.btn_top_right);
		headBtn.setVisibility(View.VISIBLE);
		headBtn.setText("话题");
		// Opens YYChatAddUI with the current circle so a new message can be posted to it.
		headBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				intent = new Intent();
				intent.putExtra("circle", circle);
				intent.setClass(YYChatListUI.this, YYChatAddUI.class);
				startActivity(intent);
			}
		});
	}
	
	public void initUIResource() {
		super.initUIResource();
		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.pullable_scroll);
		mPullToRefresh.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
			public void onRefresh() {
				// Resetting the cursor to 0 makes the result replace the list rather than append
				// to it.
				mIsPullingToRefresh = true;
				currentPicID = 0;
				new GetChatsTask().execute(null,currentPicID,CHAT_GET_NUMBER);
			}
		});
	   llList=(LinearLayout)findViewById(R.id.ll_list);
		list = mPullToRefresh.getRefreshableView();
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The footer counts as a row in totalItemCount, so the check for more than 1 skips
				// the case where only the footer is present; a load starts only when the last row
				// is visible.
				if (mHasMore && totalItemCount > 1 && !mIsLoading
						&& totalItemCount == firstVisibleItem + visibleItemCount)
					new GetChatsTask().execute(null, currentPicID,
							CHAT_GET_NUMBER);
			}
		});
		// 动态添加底部加载布局到listview
		footer = new ResultFooter(this);
		// Hidden until a scroll load shows it in onPreExecute.
		footer.hide();
		list.addFooterView(footer.getView());
	}
	
	public void initUIData() {
		super.initUIData();
		prefManager = new SNSPreferencesManager(getApplicationContext());
		Bundle extras = getIntent().getExtras();
		String circleJson;
		if (extras != null && extras.containsKey("circle")) {
			circle = (YYCircle) extras.getSerializable("circle");
			if (circle != null) {
				tbSetBarTitleText(circle.getCname());
				circleJson = prefManager.getString("CHAT_JSON_"+circle.getId());
				if (circleJson != null && !"".equals(circleJson)) {
				}
				// First page for this circle, with currentPicID still 0.
				new GetChatsTask().execute(null, currentPicID, CHAT_GET_NUMBER);
			}	
		}
		
		// The adapter shares itemList, so the task's changes appear after notifyDataSetChanged.
		adapter = new SNS_ChatListAdapter(this, itemList);
		list.setAdapter(adapter);
		
		IntentFilter filter = null;
		filter = new IntentFilter("BROADCAST_CHAT_ADD_SUCCESS");
		// A new chat was added elsewhere, so this does the same reset-and-reload as a pull.
		registerUIReceiver(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mIsPullingToRefresh = true;
				currentPicID = 0;
				new GetChatsTask().execute(null, currentPicID, CHAT_GET_NUMBER);
			}
		}, filter);
		mPullToRefresh.setBackgroundResource(R.drawable.bg_gray);
		llList.setBackgroundResource(R.drawable.bg_gray);
		list.setBackgroundResource(R.drawable.bg_gray);
	}
	
	/**
	 * Params are (request JSON text or null, MID cursor, page size); every caller here passes null
	 * first, so the request is built from the circle.
	 */
	class GetChatsTask extends AsyncTask {
		JSONObject jsonObject = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mIsLoading = true;
			// Pull is disabled until onPostExecute so a refresh can't overlap this load.
			mPullToRefresh.setPullToRefreshEnabled(false);
			if (!mIsPullingToRefresh)
				footer.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			String MsgID = null;
			if (params != null && params[0] != null) {
				MsgID = (String) params[0];
			}
			int MID = (Integer) params[1];
			int CmtNum = (Integer) params[2];
			Response response = new Response();
			try {
				if(MsgID == null){
					jsonObject = new JSONObject();
					jsonObject.put("ECID", "609710");
					jsonObject.put("CID", circle.getId());
					jsonObject.put("MID", MID);
					jsonObject.put("UID", prefManager.getUID());
					jsonObject.put("PageNum", CmtNum);
					jsonObject.put("SortType","desc"); 
					jResult = response.execute(Constants.SNSB_SERVER_DOMAIN + "GetMessages", jsonObject);
				}
				else {//离线查看用
					jsonObject = new JSONObject(MsgID);
					jResult = response.execute(Constants.SNSB_SERVER_DOMAIN + "GetMessages", jsonObject);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jResult;
		}

		/**
		 * Sets msg.what for handler: -1 for no response, 2 after a pull or reload, 1 for a scroll
		 * page; it stays 0 if parsing fails first.
		 */
		protected void onPostExecute(Object result) {
			JSONObject json = (JSONObject) result;
			Message msg = new Message();
			mPullToRefresh.setPullToRefreshEnabled(true);
			try {
				if (json != null) {
					
					if (currentPicID == 0)
						itemList.clear();
					if (mIsPullingToRefresh)
						msg.what = 2;
					else
						msg.what = 1;
					// getBoolean and getJSONArray throw when a key is missing, which jumps to the
					// catch below.
					mHasMore = json.getBoolean("HasMore");
					JSONArray jsonArray = json.getJSONArray("Info");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = (JSONObject) jsonArray.opt(i);
							YYChat chat = new YYChat();
							chat.setId(item.getInt("MID"));
							chat.setOwnerId(item.getInt("UID"));
							chat.setOwnerName(item.getString("UName"));
							chat.setOwnerAvatar(item.getString("UAvatar"));
							chat.setContent(item.getString("MContent"));
							chat.setImgUrl(SNSPictureManager.getImgURLFromKey(item.getString("ImgUrl"), true));
							chat.setParentId(item.getInt("Parentid"));
							chat.setPostTime(item.getLong("AddTime"));
							chat.setCmtCount(item.getInt("CmtCount"));
							chat.setCID(circle.getId());
							// Each message's commentList starts with the message itself, then its
							// Cmts entries, then an empty YYChat as a marker when CmtCount is
							// above 3. With CmtCount 5 and 3 Cmts, the list holds 1 + 3 + 1 = 5
							// entries.
							LinkedList<YYChat> commentList = new LinkedList<YYChat>();
							commentList.add(chat);
							// With SortType desc, the first item of the first page is the newest,
							// so its MID becomes the circle's max_msg_id and the unread count is
							// reset.
							if(i==0&&currentPicID==0)YYCircleListManager.updateCircleMsgId(YYChatListUI.this, circle.getId(), item.getInt("MID"), moduleType);
							JSONArray cmt = item.getJSONArray("Cmts");
							if (cmt != null && cmt.length() > 0) {
								for (int j = 0; j < cmt.length(); j++) {
									JSONObject cmtItem = (JSONObject) cmt.opt(j);
									YYChat subcomment = new YYChat();
									subcomment.setId(cmtItem.getInt("MID"));
									subcomment.setOwnerId(cmtItem.getInt("UID"));
									subcomment.setOwnerName(cmtItem.getString("UName"));
									subcomment.setOwnerAvatar(SNSPictureManager.getImgURLFromKey(cmtItem.getString("UAvatar"),false));
									subcomment.setContent(cmtItem.getString("MContent"));
									subcomment.setParentId(cmtItem.getInt("Parentid"));
									subcomment.setPostTime(cmtItem.getLong("AddTime"));
									subcomment.setCID(circle.getId());;
									commentList.add(subcomment);
								}
							}
							if(chat.getCmtCount()>3){
								YYChat cmt2 = new YYChat();
								commentList.add(cmt2);
							}
							chat.setCommentList(commentList);
							itemList.add(chat);
							prefManager.savePreference("CHAT_JSON_"
									+circle.getId(), jResult.toString());
							// Moves the cursor to the last item's MID; a page with MIDs 90 down to
							// 71 leaves it at 71 for the next request.
							if(itemList.size()>0)
								currentPicID = (itemList.get(itemList.size()-1)).getId();
							msg.obj = itemList;
						}
					} else {
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.global_request_nodata),
								Toast.LENGTH_SHORT).show();
					}
				}
				else {
					// handler turns this into a network-failure toast.
					msg.what = -1;
				}
				handler.sendMessage(msg);
				footer.hide();
			} catch (Exception e) {
				e.printStackTrace();
				// handler still runs on a parse error, so the loading flags are reset. If the
				// error comes before msg.what is set, it is 0 and a no-data message is shown.
				// Items parsed before the error stay in the list.
				handler.sendEmptyMessage(msg.what);
				footer.hide();
			}
		}

	}

	/**
	 * Runs on the main thread after every task. It ends the refresh indicator and acts on
	 * msg.what: -1 shows a network toast, 0 shows no data, and 1 or 2 redraws the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mIsPullingToRefresh = false;
			mIsLoading = false;
			mPullToRefresh.onRefreshComplete();
			switch (msg.what) {
			case -1:
				Toast.makeText(getApplicationContext(),
						"网络不畅,请稍候重试", Toast.LENGTH_SHORT)
						.show();
				break;

			case 0:
				showMsg(getString(R.string.global_request_nodata));
				break;
			case 1:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
}
