/*
 * Abstract adapter base that returns null from getItem and uses the position as each row's id.
 */
package com.belrolix.belrolix.adapter;

import android.widget.BaseAdapter;

/**
 * Adapter基类,子类实现getCount和getView
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
