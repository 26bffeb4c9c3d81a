/*
 * Wraps one content view in a vertical LinearLayout that starts hidden and takes no space.
 * setBindView makes a view's clicks toggle the panel. openPanel and closePanel flip isOpen, switch
 * visibility between VISIBLE and GONE, and notify the listener only when the state really changes.
 */
package com.velrotec.pax.posonline.baidu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 左侧滑出的面板（ShouYe 的子用户列表）。
 * 面板放在列表的左边，平时收起（不占位置）；点击绑定的 view 打开或收起，
 * 打开、收起时回调 OnPanelStatusChangedListener。
 */
public class LeftPanel extends LinearLayout {

	private View bindView;
	private View contentView;
	/**
	 * The single source of the open state; visibility follows it.
	 */
	private boolean isOpen = false;
	private OnPanelStatusChangedListener panelStatusChangedListener;

	/**
	 * @param width 面板宽度，单位 dp（或 LayoutParams.MATCH_PARENT / WRAP_CONTENT）
	 * @param height 面板高度，单位 dp（或 LayoutParams.MATCH_PARENT / WRAP_CONTENT）
	 */
	public LeftPanel(Context context, int width, int height) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		// E.g. 200dp at density 1.5 gives (int)(300 + 0.5) = 300px; 0 and negative values pass
		// through unchanged.
		float density = context.getResources().getDisplayMetrics().density;
		// 正数按 dp 换算成像素，-1、-2 是 MATCH_PARENT、WRAP_CONTENT 原样使用
		int w = width > 0 ? (int) (width * density + 0.5f) : width;
		int h = height > 0 ? (int) (height * density + 0.5f) : height;
		setLayoutParams(new ViewGroup.LayoutParams(w, h));
		setVisibility(View.GONE);
	}

	/**
	 * 设置点击后打开、收起面板的 view
	 */
	public void setBindView(View view) {
		// Detaches the old bound view's listener so it stops toggling this panel.
		if (bindView != null) {
			bindView.setOnClickListener(null);
		}
		bindView = view;
		if (bindView != null) {
			bindView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isOpen) {
						closePanel();
					} else {
						openPanel();
					}
				}
			});
		}
	}

	/**
	 * 设置面板里显示的内容
	 */
	public void setContentView(View view) {
		if (contentView != null) {
			removeView(contentView);
		}
		contentView = view;
		if (contentView != null) {
			// A view that still has another parent can't be added, so it is detached first.
			if (contentView.getParent() instanceof ViewGroup) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	public void setOnPanelStatusChangedListener(OnPanelStatusChangedListener listener) {
		panelStatusChangedListener = listener;
	}

	/**
	 * 打开面板
	 */
	private void openPanel() {
		// Returning early keeps the listener from firing twice for the same state.
		if (isOpen) {
			return;
		}
		isOpen = true;
		setVisibility(View.VISIBLE);
		if (panelStatusChangedListener != null) {
			panelStatusChangedListener.onPanelOpened(this);
		}
	}

	/**
	 * 收起面板
	 */
	private void closePanel() {
		if (!isOpen) {
			return;
		}
		isOpen = false;
		setVisibility(View.GONE);
		if (panelStatusChangedListener != null) {
			panelStatusChangedListener.onPanelClosed(this);
		}
	}

	public interface OnPanelStatusChangedListener {
		public void onPanelOpened(LeftPanel panel);

		public void onPanelClosed(LeftPanel panel);
	}
}
