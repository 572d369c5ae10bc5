/*
 * Shows and posts comments for the message whose ID arrives in the intent extra "msgID".
 * Background tasks report through CallBack objects that post Messages to mHandle, so list, dialog
 * and toast updates all run in handleMessage. The first page loads through the pull-to-refresh
 * listener. That listener fires automatically 200 ms after creation and again after each
 * successful post. The list footer fetches further pages, using the smallest loaded comment ID as
 * SinceID. floor and parentID hold the current reply target: they are set through the public
 * setters and a FLOOR_ONCLICK message, sent with the next post, and cleared after a successful
 * post or when the reply icon is tapped.
 */
package com.evdazo.f3.android.module.articlea;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.ec609710.android.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 新闻评论Activity
 **/
public class NewsCommentUI extends UI {

	private Button btnExit, btn_top_right;
	private String msgID; // 当前评论的消息ID
	private TextView replay;
	private ImageView replayIcon;
	private PullToRefreshListView mPullToRefresh;
	private NewsCommentAdapter commentAdapter;
	/**
	 * Sent as Size in both the first-page request and the load-more request.
	 */
	private static final int NEWS_COMMENT_PAGE_SIZE = 10;// 每页评论显示数目
	/**
	 * Message codes dispatched by mHandle; only FLOOR_ONCLICK is package-visible, so other classes
	 * in this package can send it through getmHandle().
	 */
	private static final int GET_NEWS_COMMENT_MSG = 1;
	private static final int ADD_COMMENT_SUCCESS = 2;
	private static final int ADD_COMMENT_FAIL = 3;
	private static final int COMMENTING = 4;
	private static final int LOAD_MORE = 5;
	static final int FLOOR_ONCLICK = 6;

	/**
	 * Floor number of the comment being replied to; null means a plain comment, and it also
	 * decides whether ParentID is sent.
	 */
	private String floor;
	private String parentID;

	private boolean isFloor;
	private View footerLayout;
	private View loadProgressBar;

	private int curMinCommentId; // 当前评论最小的 commentId（作为加载更多的 sinceId）
	private EditText content_et;
	private List<NewsCommentBean> comments;
	private TTListView mListView;

	/**
	 * True while a pull-to-refresh load is in flight; the GET_NEWS_COMMENT_MSG branch uses it to
	 * call onRefreshComplete once and then clears it.
	 */
	private boolean isRefreshing = false;

	/**
	 * Taken from the last bean of the latest page and used to show or hide the load-more footer.
	 */
	private boolean hasMore;

	/**
	 * Created by the COMMENTING message and dismissed by ADD_COMMENT_SUCCESS or ADD_COMMENT_FAIL.
	 */
	private ProgressDialog delLoadingDialog = null;

	PreferencesManager preferences = null;

	private int moduleType;

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public Handler getmHandle() {
		return mHandle;
	}

	public void setmHandle(Handler mHandle) {
		this.mHandle = mHandle;
	}

	@Override
	public void setTopBarAndAction() {
		try {
			btn_top_right = (Button) findViewById(R.id.btn_top_right);
			btn_top_right.setVisibility(View.VISIBLE);
			btn_top_right.setText("发表");
			btn_top_right.setOnClickListener(this);
			btn_top_right.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					String str = content_et.getText().toString().trim();
					// Blank or whitespace-only input gets a shake animation and a toast instead of
					// a request.
					if ("".equals(str)) {
						Animation a = AnimationUtils.loadAnimation(
								getApplicationContext(), R.anim.shake);
						a.setDuration(2000);
						content_et.setAnimation(a);
						showMsg("请输入评论内容");
					} else {
						getAddCommentFromServer(str);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_articlea_comment);
		tbSetBarTitleText("评  论");
		msgID = getIntent().getStringExtra("msgID");
		// Defaults to 9 when the extra is absent; only the add-comment task receives it.
		moduleType = getIntent().getIntExtra("module_type", 9);
		System.out.println("comment moduleType=" + moduleType);
		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.comment_lv);
		mListView = mPullToRefresh.getRefreshableView();
		View footer = LayoutInflater.from(this).inflate(
				R.layout.module_articlea_list_footer, null);
		// 添加 加载更多 视图
		mListView.addFooterView(footer, null, false);
		footerLayout = footer.findViewById(R.id.list_footer_content);
		// 添加 加载更多 点击事件
		footerLayout.setOnClickListener(this);
		loadProgressBar = footer.findViewById(R.id.list_loading);
		preferences = new PreferencesManager(getApplicationContext());
		content_et = (EditText) findViewById(R.id.comment_content);
		btnExit = (Button) findViewById(R.id.btn_exit);
		replay = (TextView) findViewById(R.id.comment_replay);
		replayIcon = (ImageView) findViewById(R.id.comment_replayIcon);
		replayIcon.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		commentAdapter = new NewsCommentAdapter(this);
		mPullToRefresh.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPullToRefresh.setLastUpdatedLabel(DateUtils
						.formatDateTime(getApplicationContext(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL));
				isRefreshing = true;
				getCommentFormService();
			}

		});
		// mHandle is a field initializer, so it already exists here; the delayed task shows the
		// refreshing header and calls the listener directly to start the first page load.
		mHandle.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefresh.setRefreshing();
				mPullToRefresh.getOnRefreshListener().onRefresh();
				isRefreshing = true;

			}
		}, 200);
		super.onCreate(savedInstanceState);
	}

	private void getCommentFormService() {
		try {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("ECID", "609710");
				jsonObj.put("MsgID", msgID);
				jsonObj.put("Msisdn", preferences.getUserId("9999"));
				jsonObj.put("Size", NEWS_COMMENT_PAGE_SIZE);
				// SinceID 0 with Desc requests the first page; loadMore sends a real comment ID
				// with Asc instead.
				jsonObj.put("SinceID", "0");
				jsonObj.put("OrderType", "Desc");
			} catch (Exception e) {
				e.printStackTrace();
			}

			GetNewsCommentFromServerTask task = new GetNewsCommentFromServerTask();
			task.execute(new CallBack() {
				public void doCallBack(Object result) {
					Message msg = Message.obtain();
					Bundle data = new Bundle();
					// A null result is encoded as count -2 and a list as its size, so
					// handleMessage can pick its toast from the count alone.
					if (result != null) {
						@SuppressWarnings("unchecked")
						List<NewsCommentBean> tempList = (List<NewsCommentBean>) result;
						data.putInt("count", tempList.size());
					} else {
						data.putInt("count", -2);
					}
					msg.setData(data);
					msg.what = GET_NEWS_COMMENT_MSG;
					msg.obj = result;
					mHandle.sendMessage(msg);
				}
			}, this, jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getAddCommentFromServer(String comment) {
		try {
			floor = getFloor();
			parentID = getParentID();
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("ECID", "609710");
				jsonObj.put("Msisdn", preferences.getUserId("9999"));
				jsonObj.put("MsgID", msgID);
				// With floor "3" the title becomes the reply prefix ending in "3楼：" and ParentID
				// is added; without a floor the title is empty and ParentID is left out.
				if (floor == null) {
					jsonObj.put("ReplyTitle", "");
				} else {
					jsonObj.put("ReplyTitle", "回复给" + floor + "楼：");
				}
				jsonObj.put("Content", comment);
				if (floor != null) {
					jsonObj.put("ParentID", parentID);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Queued on mHandle before the task starts, so the progress dialog is created ahead of
			// the result message that dismisses it.
			mHandle.sendEmptyMessage(COMMENTING);
			GetNewsAddCommentFromServerTask task = new GetNewsAddCommentFromServerTask();
			task.execute(new CallBack() {
				public void doCallBack(Object result) {
					dealCommentResult((JSONObject) result);
				}
			}, jsonObj, moduleType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void dealCommentResult(JSONObject result) {
		try {
			// A null response and a false Result both count as failure; a missing Result key
			// throws, so neither message is sent.
			if (result != null && result.getBoolean("Result")) {
				mHandle.sendEmptyMessage(ADD_COMMENT_SUCCESS);
			} else {
				mHandle.sendEmptyMessage(ADD_COMMENT_FAIL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setComments(List<NewsCommentBean> comments,
			boolean pHasMore) {
		try {
			// Only a non-empty list replaces the adapter data and reattaches the adapter; the
			// footer and progress bar are updated regardless.
			if (comments != null && comments.size() > 0) {
				if (commentAdapter == null) {
					commentAdapter = new NewsCommentAdapter(this);
				} else {
				commentAdapter.setComments(comments);
				mListView.setAdapter(commentAdapter);
			}
			}

			commentAdapter.notifyDataSetChanged();
			
			if (pHasMore)
				footerLayout.setVisibility(View.VISIBLE);
			else
				footerLayout.setVisibility(View.GONE);
			loadProgressBar.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler mHandle = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_NEWS_COMMENT_MSG:
				try {
					int count = msg.getData().getInt("count");
					// -2 means the request returned null and 0 an empty page; other counts show no
					// toast.
					switch (count) {
					case -2:
						showMsg("更新失败");
						break;
					case -1:
						showMsg("服务器繁忙");
						break;
					case 0:
						showMsg(getString(R.string.global_request_nodata));

						break;
					}
					comments = (List<NewsCommentBean>) msg.obj;
					// hasMore ends up as the flag of the last bean in the page.
					if (count > 0 && comments != null && comments.size() >= 0) {
						for (NewsCommentBean comment : comments) {
							hasMore = comment.getHasMore();
						}
						setComments(comments, hasMore);
					}
					// Runs for any count, so a failed or empty refresh still closes the header.
					if (isRefreshing) {
						mPullToRefresh.onRefreshComplete();
						isRefreshing = false;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ADD_COMMENT_SUCCESS:
				try {
					showMsg("发表评论成功！");
					delLoadingDialog.dismiss();
					// After a post succeeds, the list reloads from the first page and the reply
					// state is reset, so the next post is a plain comment.
					mHandle.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefresh.setRefreshing();
							mPullToRefresh.getOnRefreshListener().onRefresh();
							isRefreshing = true;
							content_et.setText("");
							floor= getFloor();
							floor=null;
							isFloor=false;
							replay.setVisibility(View.GONE);
							replayIcon.setVisibility(View.GONE);
						}
					}, 200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ADD_COMMENT_FAIL:
				showMsg("发表评论失败！");
				delLoadingDialog.dismiss();
				break;
			case COMMENTING:
				delLoadingDialog = DialogUtils.getProgressDialog(NewsCommentUI.this,
						R.string.commenting, true);
				delLoadingDialog.show();
				break;
			case LOAD_MORE:
				try {
					// loadMore only sends LOAD_MORE for a non-null, non-empty list.
					comments = (List<NewsCommentBean>) msg.obj;
					for (NewsCommentBean bean : comments) {
						hasMore = bean.getHasMore();
					}
					if (comments != null && comments.size() > 0) {
						addMoreCommentsToList(comments, hasMore);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case FLOOR_ONCLICK:
				try {
					floor = getFloor();
					// An empty floor string leaves the reply label hidden.
					if (!"".equals(floor)) {
						replay.setVisibility(View.VISIBLE);
						replayIcon.setVisibility(View.VISIBLE);
						String replayText = "回复给" + floor + "楼";
						replay.setText(replayText);
						isFloor = true;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			finish();
			break;
		case R.id.comment_replayIcon:
			try {
				// Cancels a reply: it clears the input and the reply target, so the next post has
				// an empty ReplyTitle and no ParentID.
				content_et.setText("");
				floor = getFloor();
				floor = null;
				isFloor = false;
				replay.setVisibility(View.GONE);
				replayIcon.setVisibility(View.GONE);
				

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.list_footer_content:
			// 加载更多
			try {
				loadMore();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			// Other views go to the base UI click handling.
			super.onClick(v);
			break;
		}
	}

	private void loadMore() {
		try {
			loadProgressBar.setVisibility(View.VISIBLE);
			List<NewsCommentBean> beans = commentAdapter.getComments();
			// Finds the smallest loaded comment ID: IDs 35, 30 and 32 give 30, which is sent as
			// SinceID with Asc order. With an empty adapter the previous value (0 at start) is
			// kept. A non-numeric ID throws and is caught below, so no request is sent.
			if (beans.size() > 0) {
				curMinCommentId = Integer.parseInt(beans.get(0).getCommentId());
				for (int i = 1; i < beans.size(); i++) {
					int iCommentID = Integer
							.parseInt(beans.get(i).getCommentId());
					if (curMinCommentId > iCommentID) {
						curMinCommentId = iCommentID;
					}
				}
			}
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("ECID", "609710");
				jsonObj.put("MsgID", msgID);
				jsonObj.put("Msisdn", preferences.getUserId("9999"));
				jsonObj.put("Size", NEWS_COMMENT_PAGE_SIZE);
				jsonObj.put("SinceID", curMinCommentId);
				jsonObj.put("OrderType", "Asc");
			} catch (Exception e) {
				e.printStackTrace();
			}
			GetNewsCommentFromServerTask task = new GetNewsCommentFromServerTask();
			task.execute(new CallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void doCallBack(Object result) {
					Message message = Message.obtain();
					if ((result != null)
							&& ((List<NewsCommentBean>) result).size() > 0) {
						message.what = LOAD_MORE;
						message.obj = result;
						mHandle.sendMessage(message);
					} else {
						loadProgressBar.setVisibility(View.GONE);
						showMsg(getString(R.string.global_request_nodata));
					}
				}
			}, this, jsonObj);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addMoreCommentsToList(List<NewsCommentBean> comments,
			boolean hasMore) {
		try {
			if (comments != null && comments.size() > 0) {
				// Appends the new page after the comments already loaded; the footer then stays
				// visible only while hasMore is true.
				commentAdapter.getComments().addAll(comments);

			}

			commentAdapter.notifyDataSetChanged();
			if (hasMore)
				this.footerLayout.setVisibility(View.VISIBLE);
			else
				this.footerLayout.setVisibility(View.GONE);
			loadProgressBar.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
