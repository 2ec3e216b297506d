/*
 * Stand-in for the XListView widget library (pull-to-refresh / load-more ListView), which no
 * package registry serves. Only what the app calls: a header row at position 0 (the refresh
 * header, which shows the last refresh time), and a "load more" footer that calls
 * IXListViewListener.onLoadMore() when pull-load is enabled.
 */
package com.me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	private static final String FOOTER_NORMAL = "查看更多";
	private static final String FOOTER_LOADING = "正在加载...";

	private final TextView header;
	private final TextView footer;
	private IXListViewListener listener;
	private boolean pullLoadEnable;
	private boolean loading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setVisibility(View.GONE);
		addHeaderView(header, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 30, 0, 30);
		footer.setText(FOOTER_NORMAL);
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullLoadEnable && !loading && listener != null) {
					loading = true;
					footer.setText(FOOTER_LOADING);
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullRefreshEnable(boolean enable) {
		header.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		// no pull gesture here, so no refresh is ever running: nothing to stop
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText(FOOTER_NORMAL);
	}

	public void setRefreshTime(String time) {
		header.setText(time);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
