/*
 * An edit text that shows a clear icon on its right only while it has focus and holds text. A tap
 * ending on that icon empties the field, and focus loss is reported through OnLostFocusListener.
 * The focus listener and the text listener recompute visibility from the same two conditions, so
 * the icon follows whichever changed last.
 */
package com.belrolix.belrolix.sortlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: 有焦点且有文字时右边显示清除图标，点它清空；失去焦点时回调OnLostFocusListener
 */
public class ClearEditText extends EditText {

	/** 右边的清除图标 */
	private Drawable mClearDrawable;
	private OnLostFocusListener mOnLostFocusListener;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 布局里设置了drawableRight就用它，否则用系统的清除图标
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(
					android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so a square one line high is
		// set here.
		mClearDrawable.setBounds(0, 0, getLineHeight(), getLineHeight());
		setClearIconVisible(false);
		// This fills the view's single focus-change listener slot. An outside
		// setOnFocusChangeListener call would replace it and stop both the icon updates and the
		// lost-focus callback, so callers use setOnLostFocusListener instead.
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setClearIconVisible(hasFocus && length() > 0);
				if (!hasFocus && mOnLostFocusListener != null) {
					mOnLostFocusListener.onLostFocusListener(v);
				}
			}
		});
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(hasFocus() && s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1],
				visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 抬起的位置在清除图标上时清空文字
		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			// Clearing fires onTextChanged with length 0, which hides the icon again.
			setText("");
		}
		// The event still reaches EditText, so cursor and focus handling keep working.
		return super.onTouchEvent(event);
	}

	public void setOnLostFocusListener(OnLostFocusListener onLostFocusListener) {
		mOnLostFocusListener = onLostFocusListener;
	}

	/**
	 * 失去焦点时回调
	 */
	public interface OnLostFocusListener {
		void onLostFocusListener(View v);
	}
}
