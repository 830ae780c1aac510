/*
 * Shows one type of message, taken from the "type" argument, in a pull-to-refresh list filled page
 * by page from "app/msg". Page 1, from the first load or a refresh, replaces messageList. Each
 * load-more asks for currentPage + 1 and appends to that same list, which the adapter reads
 * directly. Tapping a row greys it at once and posts to "app/msg/view", which stores the server's
 * readtime in that message. It then opens a web page or order details, depending on the message's
 * item type. StatService is paired with onResume and onPause.
 */
package com.belrolix.belrolix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.activity.MessageCenterActivity;
import com.belrolix.belrolix.activity.OrderDetailsActivity;
import com.belrolix.belrolix.activity.WebViewActivity;
import com.belrolix.belrolix.domain.MessageInfo;
import com.belrolix.belrolix.domain.ReadMessageInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class MyMessageFragment extends Fragment implements XListView.IXListViewListener {

	private View mRootView;
	private MessageCenterActivity messageCenterActivity;

	private XListView mXListView;
	private ImageView iv_empty;
	private TextView tv_empty;
	private RelativeLayout page_empty;
	/**
	 * Holds the page number the server last reported, and onLoadMore asks for the next one.
	 */
	private int currentPage = 1;
	/**
	 * Shared by the adapter and both request paths. It is null until the first successful page 1,
	 * replaced on page 1 and appended to on later pages.
	 */
	private List<MessageInfo.Message> messageList;
	private MessageAdapter mMessageAdapter;
	private MessageInfo messageInfo;
	/**
	 * Sent with every list request; onCreateView requires the fragment to have arguments.
	 */
	private String type;
	private static final String TYPE_ORDER = "order";
	private ImageView iv_red_remind;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_my_message, null);
		type = getArguments().getString("type");
		// The host must be MessageCenterActivity, or this cast throws ClassCastException.
		messageCenterActivity = ((MessageCenterActivity) getActivity());
		initView();
		initData();
		return mRootView;
	}

	private void initView() {
		page_empty = (RelativeLayout) mRootView.findViewById(R.id.page_empty);
		iv_empty = (ImageView) mRootView.findViewById(R.id.iv_empty);
		tv_empty = (TextView) mRootView.findViewById(R.id.tv_empty);
		tv_empty.setText(UIUtils.getResource().getString(R.string.no_message));
		iv_empty.setImageResource(R.drawable.ic_zanwuxiaoxi);
		mXListView = (XListView) mRootView.findViewById(R.id.xlv);
		mXListView.setPullRefreshEnable(true);
		// Load-more stays off until a response shows fewer items loaded than the server's total.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
	}

	private void initData() {
		requestData(1);
	}

	private void requestData(final int page) {
		//获取消息列表
		RequestParams params = new RequestParams();
		params.addBodyParameter("one_page", "20");
		params.addBodyParameter("type", type);
		params.addBodyParameter("page", page + "");
		HttpHelper.postDataWithTokenUid("app/msg", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {
						Log.i("消息中心"+type, json);
						messageInfo = GsonTools.changeGsonToBean(json,
								MessageInfo.class);
						// Result 0 means success. Any other value shows errmsg in a toast and
						// leaves the list and currentPage unchanged.
						if (messageInfo.result == 0) {
							if (page == 1) {
								// Page 1 builds a new adapter in fillData, so a refresh drops
								// every appended page.
								messageList = messageInfo.list;
								fillData();
							} else {
								// Later pages append into the list the adapter already reads, so
								// notifying is enough. This needs an earlier page 1 to have set
								// the list.
								messageList.addAll(messageInfo.list);
								mMessageAdapter.notifyDataSetChanged();
							}
							// An empty result ends the loading state and returns.
							if (messageList == null
									|| messageList.size() == 0) {
								mXListView.onLoad();
								// Returning here leaves the load-more switch and currentPage at
								// their previous values.
								return;
							}
							// 判断列表是否最后一页
							if (messageList.size() < messageInfo.total) {
								// With total 45 and 20 items a page, sizes 20 and 40 keep
								// load-more on, and 45 turns it off.
								mXListView.setPullLoadEnable(true);
							} else {
								mXListView.setPullLoadEnable(false);
							}

							// Uses the server's page rather than the requested one, so the next
							// load-more follows the server.
							currentPage = messageInfo.page;
						} else {
							Toast.makeText(getActivity(), messageInfo.errmsg, Toast.LENGTH_SHORT)
									.show();
						}
						// Ends the refresh or load indicator for success and error replies alike.
						mXListView.onLoad();
					}
				}, new HttpHelper.OnFailureListener() {

					@Override
					public void onFailure() {

						// A network failure only stops the indicator; the list and currentPage
						// stay as they were.
						mXListView.onLoad();

					}
				}, getActivity());
	}

	private void fillData() {
		// An empty page 1 shows the placeholder and attaches no new adapter.
		if (messageList == null || messageList.size() == 0) {
			page_empty.setVisibility(View.VISIBLE);
		} else {
			page_empty.setVisibility(View.INVISIBLE);
			mMessageAdapter = new MessageAdapter();
			mXListView.setAdapter(mMessageAdapter);
		}
	}

	/**
	 * position indexes messageList at the time of the click; the readtime is written back into
	 * that message only when the server answers with result 0.
	 */
	private void readMessage(String msg_id, final int position) {
		// 应答前列表可能已刷新,先取出点击的这条消息
		final MessageInfo.Message message = messageList.get(position);
		RequestParams params = new RequestParams();
		params.addBodyParameter("msg_id", msg_id);
		HttpHelper.postDataWithTokenUid("app/msg/view", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {
						ReadMessageInfo resultInfo = GsonTools.changeGsonToBean(json,
								ReadMessageInfo.class);
						// Only a successful reply stores readtime. Otherwise it stays null and the
						// row shows as new again when redrawn.
						if (resultInfo.result == 0) {
							message.readtime = resultInfo.info.readtime;
						}

					}
				}, new HttpHelper.OnFailureListener() {

					@Override
					public void onFailure() {

					}
				}, getActivity());
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1, replacing the whole list.
		requestData(1);
	}

	@Override
	public void onLoadMore() {
		requestData(currentPage + 1);
	}

	//消息适配器
	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the fragment's list directly, so appended pages appear after
			// notifyDataSetChanged.
			return messageList.size();
		}

		@Override
		public Object getItem(int position) {
			return messageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their holder in the view tag, which saves repeated findViewById
			// calls.
			if (convertView == null) {
				convertView = View.inflate(UIUtils.getContext(),
						R.layout.item_listview_message, null);
				holder = new ViewHolder();
				holder.iv_message_state = (ImageView) convertView
						.findViewById(R.id.iv_message_state);
				holder.tv_message_title = (TextView) convertView
						.findViewById(R.id.tv_message_title);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_message_content = (TextView) convertView
						.findViewById(R.id.tv_message_content);
				holder.tv_new = (TextView) convertView
						.findViewById(R.id.tv_new);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MessageInfo.Message message = messageList.get(position);
			// dateline is parsed as a long, so a non-numeric value throws NumberFormatException.
			holder.tv_time.setText(UIUtils.DateFormatYMDHms(Long
					.parseLong(message.dateline)));
			holder.tv_message_content.setText(message.content);
			// icon picks the title and image; it must be non-null, and any unknown value falls
			// back to the activity style.
			if (message.icon.equals("expired")) {
				holder.tv_message_title.setText("过期退款");
				holder.iv_message_state.setImageResource(R.drawable.ic_expired);
			} else if (message.icon.equals("verify")) {
				holder.tv_message_title.setText("服务验证");
				holder.iv_message_state.setImageResource(R.drawable.ic_verify);
			}else if (message.icon.equals("editmoney")) {
				holder.tv_message_title.setText("修改价格");
				holder.iv_message_state.setImageResource(R.drawable.ic_editmoney);
			}else{
				holder.tv_message_title.setText("活动");
				holder.iv_message_state.setImageResource(R.drawable.ic_huodong);
			}
			
			// A null readtime marks an unread message with the badge and a black title. Any
			// readtime hides the badge and greys the title.
			if (message.readtime == null) {
				holder.tv_new.setVisibility(View.VISIBLE);
				holder.tv_message_title.setTextColor(UIUtils.getResource()
						.getColor(R.color.black));
			} else {
				holder.tv_new.setVisibility(View.INVISIBLE);
				holder.tv_message_title.setTextColor(UIUtils.getResource()
						.getColor(R.color.gray));
			}
			final ViewHolder holder1=holder;
			// A new listener is set on every bind, so a recycled row acts on the message now at
			// its position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Greys the row before the server answers; readMessage stores readtime only on
					// success.
					holder1.tv_new.setVisibility(View.INVISIBLE);
					holder1.tv_message_title.setTextColor(UIUtils.getResource()
							.getColor(R.color.gray));
					readMessage(message.msg_id, position);
					toType(message.url, message.item_type, message.item_id);
				}
			});

			return convertView;
		}

		class ViewHolder {
			// 消息状态
			public ImageView iv_message_state;
			// 消息标题
			public TextView tv_message_title;
			// 消息时间
			public TextView tv_time;
			// 消息内容
			public TextView tv_message_content;
			// 未读标记
			public TextView tv_new;
		}

	}

	//跳转
	private void toType(String newsurl, String type, String itemId) {
		Intent intent = null;

		// With no item type, the message URL opens in a web view, or nothing happens if it is
		// empty. "order" opens order details with the item id, and any other type does nothing.
		if (TextUtils.isEmpty(type)) {
			if (TextUtils.isEmpty(newsurl))
				return;
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", newsurl);
		} else if (TYPE_ORDER.equals(type)) {
			intent = new Intent(getActivity(), OrderDetailsActivity.class);
			intent.putExtra("oid", itemId);
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
