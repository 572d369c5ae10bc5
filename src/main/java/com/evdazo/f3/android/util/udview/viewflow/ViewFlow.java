/*
 * Horizontal pager that keeps at most three adapter views side by side, the current position and
 * one neighbour on each side, and scrolls between them. fillViews rebuilds that window around a
 * position and updates the indicator and the caption. snapToScreen rebuilds the window while
 * keeping the visible pixels still, then animates with the Scroller that computeScroll drives.
 * Touch handling claims horizontal swipes, scrolls within the loaded window, and on release picks
 * the previous, next or same screen by velocity or distance, while a Handler runnable advances one
 * screen per interval when auto flow is on.
 */
package com.evdazo.f3.android.util.udview.viewflow;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 左右滑动的轮播图。
 * 适配器可以返回很大的数量（如 Integer.MAX_VALUE）并按实际张数取模，从而循环显示；
 * 只保留当前一屏及左右各一屏的视图。可定时自动翻到下一张。
 */
public class ViewFlow extends AdapterView<Adapter> {
	/**
	 * Fling speed in pixels per second, compared with the tracker's velocity computed over 1000
	 * ms; it is in raw pixels and not scaled by density.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Adapter mAdapter;
	/** 当前一屏在适配器中的位置 */
	private int mCurrentScreen = 0;
	/** 已加载视图中第一个的位置 */
	private int mFirstPosition = 0;
	/** 实际图片张数，用于圆点和标题 */
	private int mSideBuffer = 1;
	/**
	 * Loaded views in position order: index 0 holds mFirstPosition, and the same order is used for
	 * child indices and layout slots.
	 */
	private List<View> mLoadedViews = new ArrayList<View>();

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mDownX;
	private float mDownY;
	private boolean mScrolling = false;

	private FlowIndicator mIndicator;
	private ScrollCallBack mScrollCallBack;
	private TextView mText;
	private List<String> mTopList;

	private long mTimeSpan = 3000;
	private boolean mAutoFlow = false;
	private Handler mHandler = new Handler();
	/**
	 * Each run advances one screen and posts itself again, so it continues until stopAutoFlowTimer
	 * or a touch removes it; at the last adapter position snapToScreen clamps, so the page stays
	 * where it is.
	 */
	private Runnable mFlowRunnable = new Runnable() {
		public void run() {
			snapToScreen(mCurrentScreen + 1);
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mLoadedViews.clear();
		removeAllViewsInLayout();
		// The window was cleared above before fillViews copies it, so no views from the previous
		// adapter are reused.
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		// The current view's index in the window is its distance from mFirstPosition; the result
		// is null when nothing is loaded.
		int index = mCurrentScreen - mFirstPosition;
		return index >= 0 && index < mLoadedViews.size() ? mLoadedViews.get(index) : null;
	}

	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		fillViews(position);
		// Jumps without animation; before the first layout getWidth is 0, so this scrolls to 0 and
		// onLayout applies the real offset once the size changes.
		scrollTo((mCurrentScreen - mFirstPosition) * getWidth(), 0);
	}

	public int getmCurrentScreen() {
		return mCurrentScreen;
	}

	public int getmSideBuffer() {
		return mSideBuffer;
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		if (mIndicator != null) {
			// Prompts the indicator to redraw with the new count.
			mIndicator.onSwitched(mCurrentScreen);
		}
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing first leaves a single pending runnable even when the timer is started twice.
		mHandler.removeCallbacks(mFlowRunnable);
		mHandler.postDelayed(mFlowRunnable, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		mHandler.removeCallbacks(mFlowRunnable);
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		// The indicator gets this view back so it can read the dot count.
		mIndicator.setViewFlow(this);
	}

	public void setScollCallBack(ScrollCallBack callBack) {
		mScrollCallBack = callBack;
	}

	/** 每张图的标题 */
	public void setTopList(List<String> topList) {
		mTopList = topList;
	}

	/** 显示当前标题的文本框，可以为 null */
	public void setText(TextView text) {
		mText = text;
	}

	/**
	 * 滑动到指定位置
	 */
	public void snapToScreen(int whichScreen) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Clamped to the adapter range, so paging past either end stays on the end page: with 5
		// items, 7 becomes 4 and -1 becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, mAdapter.getCount() - 1));
		int width = getWidth();
		// 换成新的视图后，保持当前看到的画面不动，再滚过去
		int absoluteX = mFirstPosition * width + getScrollX();
		fillViews(whichScreen);
		// If fillViews moves the window to start at 5 for target 6, the same pixels are at 1500 -
		// 1500 = 0 locally, the target is at (6 - 5) * 300 = 300, and the scroll runs from 0 to
		// 300.
		int fromX = absoluteX - mFirstPosition * width;
		int toX = (mCurrentScreen - mFirstPosition) * width;
		scrollTo(fromX, 0);
		// The duration is twice the pixel distance in milliseconds, capped at 600: 300 pixels
		// takes 600 ms and 100 pixels takes 200 ms.
		mScroller.startScroll(fromX, 0, toX - fromX, 0, Math.min(Math.abs(toX - fromX) * 2, 600));
		invalidate();
	}

	/**
	 * 加载 position 及其左右各一屏的视图，移出范围的视图留作复用
	 */
	private void fillViews(int position) {
		mCurrentScreen = position;
		int oldFirst = mFirstPosition;
		// A copy is needed because mLoadedViews is cleared before the old views are matched to the
		// new positions.
		List<View> oldViews = new ArrayList<View>(mLoadedViews);
		mLoadedViews.clear();
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count > 0) {
			// The window is the position plus one neighbour on each side, clipped at both ends:
			// position 0 gives 0..1, and a single item gives only 0.
			int first = Math.max(0, position - 1);
			int last = Math.min(count - 1, position + 1);
			List<View> recycled = new ArrayList<View>();
			for (int i = 0; i < oldViews.size(); i++) {
				int p = oldFirst + i;
				// Old views outside the new window become convert views for positions that need a
				// fresh view.
				if (p < first || p > last) {
					recycled.add(oldViews.get(i));
				}
			}
			for (int p = first; p <= last; p++) {
				View child;
				int oldIndex = p - oldFirst;
				if (oldIndex >= 0 && oldIndex < oldViews.size()) {
					// A view already loaded for this position is kept as is, without calling
					// getView again.
					child = oldViews.get(oldIndex);
				} else {
					// Recycled views are handed out in their old order, and any left over are
					// dropped.
					child = mAdapter.getView(p, recycled.isEmpty() ? null : recycled.remove(0), this);
				}
				mLoadedViews.add(child);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Children without layout params fill this view.
					params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}
				// addViewInLayout adds each child without a layout request of its own; a single
				// requestLayout follows after the loop.
				addViewInLayout(child, -1, params, true);
			}
			// When the adapter is empty, mFirstPosition keeps its old value while no views are
			// loaded.
			mFirstPosition = first;
		}
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.onSwitched(position);
		}
		if (mText != null && mTopList != null && mTopList.size() > 0) {
			// Titles repeat modulo their count to match a looping adapter: position 7 with 3
			// titles shows title 1.
			mText.setText(mTopList.get(position % mTopList.size()));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Children get this view's exact width, and its exact height only when that height is
		// fixed; otherwise they measure freely and the tallest one sets this view's height.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children sit side by side, child i at i widths from the left, so scrollX chooses
			// which one is visible.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Re-aligning only when no animation is running keeps a snap in progress from jumping, and
		// it applies the offset that setSelection could not set while the width was 0.
		if (changed && mScroller.isFinished()) {
			scrollTo((mCurrentScreen - mFirstPosition) * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Keeps requesting frames until the Scroller reports that the animation has finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartScroll(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		// Intercepts only once checkStartScroll has seen a horizontal swipe, so taps and vertical
		// drags still reach the children.
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker is created lazily and recycled in endTouch, so each gesture gets a fresh
		// one.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartScroll(ev);
			if (mScrolling) {
				// Finger scrolling is clamped to the loaded window, so one drag reaches at most
				// one neighbour; three views at width 300 allow 0..600.
				int maxX = (mLoadedViews.size() - 1) * getWidth();
				int x = getScrollX() + (int) (mLastMotionX - ev.getX());
				scrollTo(Math.max(0, Math.min(x, maxX)), 0);
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mScrolling) {
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				int width = getWidth();
				int offset = getScrollX() - (mCurrentScreen - mFirstPosition) * width;
				// A rightward fling above 600 px/s, or a drag more than half a page back, goes to
				// the previous screen: with width 300, offset -160 goes back even when slow, and
				// offset 100 with velocity -700 goes forward.
				if (velocityX > SNAP_VELOCITY || offset < -width / 2) {
					snapToScreen(mCurrentScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY || offset > width / 2) {
					snapToScreen(mCurrentScreen + 1);
				} else {
					snapToScreen(mCurrentScreen);
				}
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mScrolling) {
				snapToScreen(mCurrentScreen);
			}
			endTouch();
			break;
		}
		// Always consumes, so once a gesture starts here its later events keep arriving here.
		return true;
	}

	/**
	 * Runs from both the intercept path and the touch path on ACTION_DOWN, so the gesture state is
	 * reset for each new touch.
	 */
	private void startTouch(MotionEvent ev) {
		mDownX = mLastMotionX = ev.getX();
		mDownY = ev.getY();
		mScrolling = false;
		// 手指按下时暂停自动翻页
		mHandler.removeCallbacks(mFlowRunnable);
	}

	private void checkStartScroll(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// A swipe starts when horizontal travel from the down point exceeds both the touch slop
		// and the vertical travel; mScrolling stays true until endTouch, so the callback fires
		// once per gesture.
		if (!mScrolling && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
			mScrolling = true;
			mLastMotionX = ev.getX();
			// Stopping a snap in progress lets the finger take over from the current pixel
			// position.
			mScroller.forceFinished(true);
			if (mScrollCallBack != null) {
				mScrollCallBack.doScollCallBack();
			}
		}
	}

	private void endTouch() {
		mScrolling = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		// When auto flow is on, the next advance comes a full interval after the finger lifts, not
		// on the old schedule.
		if (mAutoFlow) {
			mHandler.removeCallbacks(mFlowRunnable);
			mHandler.postDelayed(mFlowRunnable, mTimeSpan);
		}
	}
}
