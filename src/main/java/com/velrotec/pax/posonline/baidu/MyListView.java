/*
 * Pull-to-refresh ListView built as a state machine over four header states. onTouchEvent turns
 * vertical finger travel into a top padding on the header view and moves between DONE,
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH. Lifting the finger in RELEASE_TO_REFRESH enters
 * REFRESHING and calls the listener. changeHeaderViewByState redraws the arrow, progress bar and
 * texts for each state. Gesture handling stays off until setonRefreshListener is called, and
 * onRefreshComplete is what moves REFRESHING back to DONE.
 */
package com.velrotec.pax.posonline.baidu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的目标列表（ShouYe）。
 * 列表第一行是布局 head 的头部，平时用负的上边距藏起来；在第一行可见时（firstItemIndex==0）下拉，
 * 头部随手指露出，超过头部高度后松开即进入刷新状态并回调 OnRefreshListener.onRefresh()，
 * 调用方取完数据后调用 onRefreshComplete() 收起头部。
 * firstItemIndex 由调用方的 OnScrollListener 写入。
 */
public class MyListView extends ListView {

	/** 列表当前第一个可见行，由调用方的滚动监听写入 */
	public static int firstItemIndex;

	/**
	 * 最近一次刷新完成的时间，所有目标列表共用。
	 * 新建列表时可传入（ShouYe 打开时传 "" 清空上次的时间）。
	 */
	private static String lastUpdated = "";

	// 头部的四种状态
	private final static int RELEASE_TO_REFRESH = 0;
	/**
	 * The state values only need to be distinct; each one is compared by equality and never
	 * ordered.
	 */
	private final static int PULL_TO_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;

	// 手指移动距离和头部露出距离之比，拉起来有阻尼感
	private final static int RATIO = 2;

	/**
	 * The header is inflated once in init and stays the list's first row, hidden by a negative top
	 * padding equal to headContentHeight.
	 */
	private LinearLayout headView;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;

	/**
	 * animation flips the arrow from 0 to -180 degrees about its centre when the state becomes
	 * RELEASE_TO_REFRESH, and reverseAnimation turns it back.
	 */
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	// 是否已记下按下时的 y 坐标（一次触摸只记一次）
	private boolean isRecored;
	/**
	 * Full header height in pixels. The pull must reach it (after dividing by RATIO) to arm a
	 * refresh, and it sets the padding that hides the header.
	 */
	private int headContentHeight;
	/**
	 * Y of the finger when the current pull started, taken on ACTION_DOWN or on the first
	 * ACTION_MOVE seen at the top.
	 */
	private int startY;
	private int state;
	// 从“松开刷新”退回“下拉刷新”时箭头要转回来
	private boolean isBack;
	/**
	 * Stays false until a listener is set, so a list without a listener behaves as a plain
	 * ListView and its header stays hidden.
	 */
	private boolean isRefreshable;

	private OnRefreshListener refreshListener;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * @param lastUpdatedTime 头部显示的最近更新时间，"" 表示还没有刷新过
	 */
	public MyListView(Context context, String lastUpdatedTime) {
		super(context);
		// 新打开的列表从顶部开始
		firstItemIndex = 0;
		// lastUpdated is static, so a time passed here changes what every MyListView shows, not
		// just this one.
		lastUpdated = lastUpdatedTime == null ? "" : lastUpdatedTime;
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = (LinearLayout) inflater.inflate(R.layout.head, null);

		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// The header has no parent yet, so it is measured by hand to learn its height before any
		// layout pass.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		// Fallback when measuring gives nothing; for example, at density 2.0 this is 120 px.
		if (headContentHeight <= 0) {
			// 量不出高度时按 60dp 算
			headContentHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		}
		// A top padding of minus the full height pushes all of the header's content out of view.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();
		// Passing false makes the header row not selectable, so tapping it produces no item click.
		// It is added here in the constructor, before any adapter can be set.
		addHeaderView(headView, null, false);

		// fillAfter keeps the arrow at its end angle after the 250 ms turn, so it stays flipped
		// while the state is RELEASE_TO_REFRESH.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		// The list starts idle with the header hidden, and the tip and time rows are set up by the
		// same redraw that later state changes use.
		state = DONE;
		isRefreshable = false;
		changeHeaderViewByState();
	}

	/** 第一行是否可见；子类各自记录第一行的位置 */
	protected boolean isAtTop() {
		return firstItemIndex == 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press below the top starts no pull. The ACTION_MOVE branch can still pick up
				// the start point once the list reaches the first row.
				if (isAtTop() && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release during REFRESHING changes nothing, so the header stays fully shown
				// until onRefreshComplete is called.
				if (state != REFRESHING) {
					if (state == PULL_TO_REFRESH) {
						// 没拉够，收回去
						state = DONE;
						changeHeaderViewByState();
					} else if (state == RELEASE_TO_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}
				}
				// Clearing these lets the next touch record a fresh start point.
				isRecored = false;
				isBack = false;
				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// If the list is scrolled up to its first row during a drag, the pull is measured
				// from where the finger was at that moment.
				if (!isRecored && isAtTop()) {
					isRecored = true;
					startY = tempY;
				}
				if (state != REFRESHING && isRecored) {
					// Example with headContentHeight 120: a drag of 300 px gives offset 150, which
					// is at least 120 and arms the refresh. A drag of 100 px gives offset 50,
					// which only shows part of the header.
					int offset = (tempY - startY) / RATIO;
					if (state == RELEASE_TO_REFRESH) {
						// Keeps the list pinned at its first row while the header is being pulled,
						// so the rows under it do not scroll at the same time.
						setSelection(0);
						if (offset < headContentHeight && offset > 0) {
							// 往回推到不够高了
							state = PULL_TO_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (offset <= 0) {
							// 推到顶了
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == PULL_TO_REFRESH) {
						setSelection(0);
						if (offset >= headContentHeight) {
							state = RELEASE_TO_REFRESH;
							isBack = false;
							changeHeaderViewByState();
						} else if (offset <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == DONE) {
						// Any downward travel from DONE starts a pull, and in the same move the
						// padding code below begins to show the header.
						if (offset > 0) {
							state = PULL_TO_REFRESH;
							changeHeaderViewByState();
						}
					}

					// 头部跟着手指露出
					if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
						// Top padding is offset minus height. With height 120 and offset 150 the
						// padding is 30, so the header shows in full with 30 px of space above it.
						// With offset 50 it is -70 and 50 px of header show.
						headView.setPadding(0, offset - headContentHeight, 0, 0);
					}
				}
				break;
			}
		}
		// The event always reaches ListView as well, so normal scrolling, clicks and long presses
		// keep working.
		return super.onTouchEvent(event);
	}

	/**
	 * 按状态改变头部的显示
	 */
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			showLastUpdated();
			// Clearing first makes the flip always start from the unrotated arrow.
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextview.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			showLastUpdated();
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// isBack is set only when moving from RELEASE_TO_REFRESH back to PULL_TO_REFRESH, so
			// the arrow turns back only then. On DONE to PULL_TO_REFRESH it is just shown upright.
			if (isBack) {
				isBack = false;
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			// Zero padding shows the header at its natural height while the listener's work runs.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextview.setText("正在刷新...");
			showLastUpdated();
			break;
		case DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextview.setText("下拉刷新");
			showLastUpdated();
			break;
		}
	}

	private void showLastUpdated() {
		// An empty time means no refresh has finished yet, so the time row is hidden instead of
		// showing a bare label.
		if (lastUpdated.equals("")) {
			lastUpdatedTextView.setVisibility(View.GONE);
		} else {
			lastUpdatedTextView.setText("最近更新:" + lastUpdated);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		isRefreshable = true;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * 数据取完后调用：记下更新时间，收起头部
	 */
	public void onRefreshComplete() {
		state = DONE;
		// The time is stored in the shared static field, so every MyListView shows it on its next
		// header redraw.
		lastUpdated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		changeHeaderViewByState();
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * 头部还没布局时先量一下它的高度
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED with size 0, so no real parent width constrains the
		// header. Only the measured height is read afterwards.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			// WRAP_CONTENT and MATCH_PARENT are negative, so they land here and let the header
			// take its content height.
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
