/*
 * Shows one chat post with its comments and lets the user post a new comment under it.
 * setTopBarAndAction reads the serialized chat from the intent and uses its comment list as the
 * first contents of itemList. initUIData binds the adapter and starts GetCommentsTask, which
 * rebuilds the list from the server and hands the result to listHandler on the main thread. The
 * submit button runs AddCommentTask, whose outcome goes to handler. Both tasks read chat and
 * prefManager, which setTopBarAndAction sets.
 */
package com.evdazo.f3.android.module.snsb;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.ec609710.android.R;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论列表
 */

public class YYCommentListUI extends UI {
	private ListView list;
	private SNS_CommentListAdapter adapter;
	/**
	 * The adapter keeps whichever list this field holds when initUIData runs, so GetCommentsTask
	 * clears and refills that same list in place rather than assigning a new one.
	 */
	private LinkedList<YYChat> itemList = new LinkedList<YYChat>();
	private ProgressBar mProgressBar;
	private EditText etComment;
	private Button btnSubmit;

	private SNSPreferencesManager prefManager;
	private YYChat chat;

	private boolean mIsLoading = false;
	private boolean mHasMore = true;

	@Override
	public void setTopBarAndAction() {
		setContentView(R.layout.module_snsb_comment_list);
		prefManager = new SNSPreferencesManager(getApplicationContext());
		tbShowButtonLeft(true);
		tbShowButtonRight(false);
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tbSetBarTitleText("评论详情");

		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey("chat")) {
				chat = (YYChat) b.getSerializable("chat");
				itemList = chat.getCommentList();
				// When the chat reports more than three comments, the last entry of its list is
				// dropped before display; for example, a count of 5 with a four-entry list shows
				// three until GetCommentsTask replaces them.
				if (chat.getCmtCount() > 3) {
					itemList.removeLast();
				}
			}
		}

	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		list = (ListView) findViewById(R.id.list);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		etComment = (EditText) findViewById(R.id.et_comment);
		etComment.requestFocus();
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AddCommentTask().execute();
			}
		});
	}

	@Override
	public void initUIData() {
		super.initUIData();
		adapter = new SNS_CommentListAdapter(this, itemList, false);
		list.setAdapter(adapter);
		list.setTextFilterEnabled(true);
		new GetCommentsTask().execute();
	}

	class AddCommentTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Whatever Response.execute returns becomes the argument of onPostExecute, which casts
			// it to JSONObject.
			Response response = new Response();
			JSONObject json = new JSONObject();
			try {
				json.put("UID", prefManager.getUID());
				json.put("CID", chat.getCID());
				// The new comment's parent is the viewed chat's id, which ties the reply to this
				// post.
				json.put("ParentID", chat.getId());
				json.put("MContent", etComment.getText().toString());
				json.put("ImgUrl", "");
				json.put("ECID", "609710");

			} catch (Exception e) {
				e.printStackTrace();
			}

			return response.execute(Constants.SNSB_SERVER_DOMAIN
					+ "SendMessage", json);
		}

		@Override
		protected void onPostExecute(Object object) {
			Message message = new Message();
			JSONObject json = (JSONObject) object;
			try {
				// Success needs a non-null reply whose Result is true; every other reply maps to
				// what -1.
				boolean result = json != null && json.getBoolean("Result");
				if (json != null && result) {
					message.what = 1;
					handler.sendMessage(message);
				} else {
					message.what = -1;
					handler.sendMessage(message);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * Built while the activity is constructed, so its messages are handled on the main thread,
	 * where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress bar is hidden for every message, whatever the outcome.
			mProgressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case -1:
				Toast.makeText(getApplicationContext(), "网络不畅，请稍候重试", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "发送消息成功", Toast.LENGTH_SHORT).show();
				BroadcastSender sender = new BroadcastSender(
						getApplicationContext());
				// Lets other components listening for this action react to the added comment
				// before this screen closes.
				sender.broadcast("BROADCAST_CHAT_ADD_SUCCESS");
				etComment.setText("");
				finish();
				break;
			default:
				break;
			}
		}
	};

	class GetCommentsTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Set here and cleared in listHandler once the result is delivered.
			mIsLoading = true;
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			Response response = new Response();

			JSONObject json = new JSONObject();

			try {
				json.put("UID", prefManager.getUID());
				json.put("ECID", "609710");
				json.put("MID", chat.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return response.execute(Constants.SNSB_SERVER_DOMAIN
					+ "GetCmtsByMID", json);
		}

		@Override
		protected void onPostExecute(Object object) {
			Message message = new Message();
			JSONObject json = (JSONObject) object;
			try {
				if (json != null) {
					// The parent post is always put first. For example, a reply with two comments
					// in Info gives three items: the chat followed by the two comments.
					itemList.clear();
					itemList.add(chat);// add the parent
					JSONArray array = json.getJSONArray("Info");
					for (int i = 0; i < array.length(); i++) {
						// The JSON keys are copied onto the setters one to one; a missing key
						// throws into the catch below, and then no message is sent.
						JSONObject object1 = (JSONObject) array.opt(i);
						YYChat comment = new YYChat();
						comment.setId(object1.getInt("MID"));
						comment.setOwnerId(object1.getInt("UID"));
						comment.setContent(object1.getString("MContent"));
						comment.setOwnerName(object1.getString("UName"));
						comment.setOwnerAvatar(object1.getString("UAvatar"));
						comment.setParentId(object1.getInt("Parentid"));
						comment.setPostTime(object1.getLong("AddTime"));

						itemList.add(comment);
					}
					// Because the parent was just added, the size is at least one here, so this
					// branch yields what 1 or 2, never 0.
					if (itemList != null && itemList.size() > 0) {
						if (mIsPullingToRefresh) {
							message.what = 2;// pulling refresh
						} else {
							message.what = 1;
						}
					} else {
						message.what = 0;
					}
				} else {
					message.what = -1;
				}
				listHandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	boolean mIsPullingToRefresh = false;

	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both flags are reset before the switch, so every outcome, failure included, ends the
			// loading state.
			mIsPullingToRefresh = false;
			mIsLoading = false;
			mProgressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case -1:
				Toast.makeText(getApplicationContext(), "网络连接失败了~",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// Only what 1 redraws the list; the adapter already holds itemList, so no data
				// needs to be passed.
				adapter.notifyDataSetChanged();
				break;
			case 2:
				mHasMore = true;
				break;
			default:
				break;
			}
		}
	};

}
