/*
 * Base for list-row holders: it builds the row view and tags that view with the holder so a
 * recycled view can return it.
 */
package com.belrolix.belrolix.holder;

import android.view.View;

/**
 * 条目holder基类: 创建时加载条目的View,并把自己存到View的tag中以便复用
 */
public abstract class BaseHolder<T> {

	private View contentView;

	public BaseHolder() {
		// initView runs inside the base constructor, before the subclass's own constructor body,
		// so it cannot use fields the subclass sets there.
		contentView = initView();
		contentView.setTag(this);
	}

	// 创建条目的View
	protected abstract View initView();

	// 用数据刷新条目
	public abstract void refreshView(T t);

	public View getContentView() {
		return contentView;
	}
}
