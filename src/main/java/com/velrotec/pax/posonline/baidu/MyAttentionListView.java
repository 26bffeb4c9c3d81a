/*
 * Pull-to-refresh list that keeps all of MyListView's header, gesture and refresh handling but
 * answers isAtTop from its own static firstItemIndex. This lets its scroll position be tracked
 * apart from the one MyListView reads.
 */
package com.velrotec.pax.posonline.baidu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新的关注列表和最近查看列表（MyAttentionListActivity、MyZuiJinListActivity），
 * 与目标列表 MyListView 相同，只是第一个可见行各自记录。
 */
public class MyAttentionListView extends MyListView {

	/** 列表当前第一个可见行，由调用方的滚动监听写入 */
	public static int firstItemIndex;

	public MyAttentionListView(Context context) {
		super(context);
	}

	public MyAttentionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isAtTop() {
		return firstItemIndex == 0;
	}
}
