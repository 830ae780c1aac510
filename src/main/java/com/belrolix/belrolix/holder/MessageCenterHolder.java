/*
 * Inflates the message-center row and injects its icon, type, time and content views. refreshView
 * writes nothing into them, so the row shows whatever the layout defines.
 */
package com.belrolix.belrolix.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 消息中心模块的myholder
 */
public class MessageCenterHolder extends BaseHolder{
	
	@ViewInject(R.id.iv_message)
	private ImageView iv_message;
	
	@ViewInject(R.id.tv_message_type)
	private TextView tv_message_type;
	
	@ViewInject(R.id.tv_message_time)
	private TextView tv_message_time;
	
	@ViewInject(R.id.tv_message_content)
	private TextView tv_message_content;

	@Override
	protected View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.item_message_center, null);
		// Injection fills the four annotated fields from this inflated view.
		ViewUtils.inject(this, view);
		return view;
		
	}

	@Override
	public void refreshView(Object t) {
		
		
	}
	


}
