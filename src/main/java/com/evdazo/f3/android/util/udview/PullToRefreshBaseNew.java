/*
 * Vertical layout that stacks a refresh header above a view supplied by the subclass and hides the
 * header with a negative top padding equal to its measured height. Touch interception watches for
 * a downward drag that starts while the subclass reports its view at the top. Once a drag is
 * claimed, onTouchEvent reveals the header by half the finger distance and switches between the
 * pull and release states. Releasing past the header height calls setRefreshing and then the
 * listener; the owner must then call onRefreshComplete, because no new drag is intercepted while
 * refreshing.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.ec609710.android.R;

/**
 * 下拉刷新：在可刷新的视图上方放一个提示头，视图已到顶部时下拉，拉过提示头的高度后松开即刷新
 */
public abstract class PullToRefreshBaseNew<T extends View> extends LinearLayout {

	public static interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Three header states; REFRESHING blocks new drags until resetHeader runs.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	T refreshableView;
	private View header;
	private TextView headerText;
	private TextView headerSubText;
	private ImageView headerImage;
	private View headerProgress;
	/**
	 * Measured once in the constructor; both the hidden offset and the release threshold use it.
	 */
	private int headerHeight;

	private int state = PULL_TO_REFRESH;
	private boolean pullToRefreshEnabled = true;
	/**
	 * Set only by onInterceptTouchEvent, and cleared on up or cancel in onTouchEvent.
	 */
	private boolean beingDragged = false;
	private float initialX;
	private float initialY;
	private int touchSlop;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBaseNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		header = LayoutInflater.from(context).inflate(R.layout.framework_pull_to_refresh_header, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerSubText = (TextView) header.findViewById(R.id.pull_to_refresh_sub_text);
		headerImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		headerProgress = header.findViewById(R.id.pull_to_refresh_progress);
		// Added first, so the header sits above the refreshable view in the vertical stack.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// This runs inside the superclass constructor, so the subclass's own field initializers
		// have not run yet when createRefreshableView is called.
		refreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 gives the refreshable view all the height left below the header.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		// 提示头藏在顶部之外
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Measuring with UNSPECIFIED gives the header its natural height before any layout pass,
		// and resetHeader then uses that height as the negative padding.
		headerHeight = header.getMeasuredHeight();
		resetHeader();
	}

	/** 生成可刷新的视图 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的视图是否已到顶部 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public OnRefreshListener getOnRefreshListener() {
		return onRefreshListener;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		pullToRefreshEnabled = enabled;
	}

	/** 设置“最后更新”时间 */
	public void setLastUpdatedLabel(CharSequence label) {
		headerSubText.setText(label);
		// An empty or null label hides the sub text with GONE.
		headerSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	/** 显示为正在刷新（不回调 OnRefreshListener） */
	public void setRefreshing() {
		// Zero top padding shows the whole header, and the REFRESHING state makes
		// onInterceptTouchEvent ignore new drags.
		state = REFRESHING;
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		headerImage.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		setPadding(0, 0, 0, 0);
	}

	/** 刷新完成，收起提示头 */
	public void onRefreshComplete() {
		resetHeader();
	}

	private void resetHeader() {
		state = PULL_TO_REFRESH;
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerImage.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
		// A negative padding equal to the header height moves the header just out of view above
		// the top edge.
		setPadding(0, -headerHeight, 0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled or refreshing, every touch passes straight to the child, so the child
		// keeps scrolling normally.
		if (!pullToRefreshEnabled || state == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialX = ev.getX();
			initialY = ev.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - initialY;
			// A drag is claimed only when it moves down more than the touch slop, more vertically
			// than sideways, and the child is at its top; with slop 16, 20 down and 5 sideways
			// qualifies, but 20 down and 25 sideways does not.
			if (!beingDragged && dy > touchSlop && dy > Math.abs(ev.getX() - initialX) && isReadyForPull()) {
				beingDragged = true;
				// Re-basing the start point here makes the pulled distance grow from zero instead
				// of jumping by the slop.
				initialY = ev.getY();
			}
			break;
		}
		// Returning true takes the rest of the gesture from the child and routes it to
		// onTouchEvent.
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches not claimed as a pull are not consumed here.
		if (!beingDragged) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The pull is half the finger distance, and moving above the start counts as 0; with
			// headerHeight 60, a 100-pixel drag gives pull 50, padding -10 and the pull state,
			// while 140 gives pull 70, padding 10 and the release state.
			int pull = (int) Math.max(0, ev.getY() - initialY) / 2;
			setPadding(0, pull - headerHeight, 0, 0);
			state = pull > headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
			headerText.setText(state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			// Without a listener, a release past the threshold just resets the header.
			if (state == RELEASE_TO_REFRESH && onRefreshListener != null) {
				setRefreshing();
				onRefreshListener.onRefresh();
			} else {
				resetHeader();
			}
			return true;
		}
		// Any other action during a claimed drag is consumed without effect.
		return true;
	}
}
