/*
 * Adds one header, which cannot be selected, and hides it with a negative top padding equal to its
 * measured height. A drag that starts with the first row visible lowers the header by half the
 * drag distance and moves it through PULL_TO_REFRESH and RELEASE_TO_REFRESH. Lifting in
 * RELEASE_TO_REFRESH calls requestRefresh. The caller must call onRefreshComplete when loading
 * ends, which stamps the time and hides the header again.
 */
package com.teltaria.newandroid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltaria.newandroid.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 下拉刷新列表：唯一的表头显示箭头、进度、状态和最近更新时间，
 * 拉过表头高度后松开即刷新
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * setState keeps the arrow, progress, text and header padding in step with whichever of these
	 * is current.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private OnRefreshListener onRefreshListener;
	private View headerView;
	private ImageView arrowImageView;
	private View progressView;
	private TextView stateTv;
	private TextView lastUpdateTimeTv;
	private View footerView;
	private int headerHeight;
	private int state = DONE;
	/**
	 * -1 means no pull is being tracked; it is set to a real y only when a press starts at the top
	 * of the list.
	 */
	private float startY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		arrowImageView = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		progressView = headerView.findViewById(R.id.pull_to_refresh_progress);
		stateTv = (TextView) headerView.findViewById(R.id.state_tv);
		lastUpdateTimeTv = (TextView) headerView.findViewById(R.id.last_update_time_tv);
		addHeaderView(headerView, null, false);
		setState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * Can also be called from code to show progress and start a load without a pull; REFRESHING
	 * blocks dragging until onRefreshComplete.
	 */
	public void requestRefresh() {
		setState(REFRESHING);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		lastUpdateTimeTv.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		setState(DONE);
	}

	@Override
	public void addFooterView(View v) {
		// Remembers the footer so hide and show can remove and re-add the same view.
		footerView = v;
		super.addFooterView(v);
	}

	public void showFooterView() {
		// Re-adds only when no footer is attached, so repeated calls add no duplicates;
		// addFooterView must have been called first.
		if (getFooterViewsCount() == 0) {
			super.addFooterView(footerView);
		}
	}

	public void hideFooterView() {
		removeFooterView(footerView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && state != REFRESHING) {
				// Half the drag minus the header height: with a 100px header, a 150px drag gives
				// 75 - 100 = -25 (PULL_TO_REFRESH) and a 220px drag gives 10 (RELEASE_TO_REFRESH).
				int padding = (int) (event.getY() - startY) / 2 - headerHeight;
				// The clamp stops an upward drag from pushing the header further up than its own
				// height.
				headerView.setPadding(0, Math.max(padding, -headerHeight), 0, 0);
				setState(padding >= 0 ? RELEASE_TO_REFRESH : padding > -headerHeight ? PULL_TO_REFRESH : DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Lifting short of the threshold snaps back to DONE; during REFRESHING the state is
			// left alone.
			if (state == RELEASE_TO_REFRESH) {
				requestRefresh();
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			break;
		}
		// The event is always passed on so the list still scrolls normally.
		return super.onTouchEvent(event);
	}

	private void setState(int newState) {
		state = newState;
		progressView.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		// 箭头朝下表示继续下拉，朝上表示松开刷新
		arrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		if (state == REFRESHING) {
			stateTv.setText("正在刷新...");
			headerView.setPadding(0, 0, 0, 0);
		} else if (state == RELEASE_TO_REFRESH) {
			stateTv.setText("松开可以刷新");
		} else {
			stateTv.setText("下拉可以刷新");
			if (state == DONE) {
				// 表头的高度随文字变化：收起前按当前文字重新量出
				headerView.setPadding(0, 0, 0, 0);
				// measure(0, 0) passes unspecified specs, so the header reports its natural height
				// for the current text.
				headerView.measure(0, 0);
				headerHeight = headerView.getMeasuredHeight();
				headerView.setPadding(0, -headerHeight, 0, 0);
			}
		}
	}
}
