/*
 * Lists group-buying entries in a pull-to-refresh XListView whose adapter mixes three row layouts,
 * each drawn by its own holder class. initView creates the list and its adapter, and initTitle and
 * initClick attach the back button and the list listeners. The adapter reports a fixed row count
 * and picks each row's layout from its position alone.
 */
package com.belrolix.belrolix.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.adapter.MyBaseAdapter;
import com.belrolix.belrolix.holder.BaseHolder;
import com.belrolix.belrolix.holder.GroupBuyingHotHolder;
import com.belrolix.belrolix.holder.GroupBuyingTextHolder;
import com.belrolix.belrolix.holder.GroupBuyingZhuanHolder;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.XListView;

/**
 * 全部团购界面
 */
public class GroupBuyingActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * Must equal the number of distinct TYPE_ values, because ListView expects getItemViewType to
	 * return values from 0 to this count minus one.
	 */
	private static final int LISTVIEW_TYPE_COUNT = 3;
	private static final int TYPE_ZHUANCHANG = 0;// 专场
	private static final int TYPE_HOT = 1;// 热门商品
	private static final int TYPE_TEXT = 2;// 只显示文字的样式
	private Button bt_left;
	private XListView xlv_groupbuying;
	private MyNewGroupAdapter mMyNewGroupAdapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_groupbuying);

		xlv_groupbuying = (XListView) findViewById(R.id.xlv_groupbuying);
		// 设置可以加载和刷新
		xlv_groupbuying.setPullRefreshEnable(true);
		xlv_groupbuying.setPullLoadEnable(true);
		// 给listview设置适配器
		mMyNewGroupAdapter = new MyNewGroupAdapter();
		xlv_groupbuying.setAdapter(mMyNewGroupAdapter);
	}

	@Override
	protected void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("口袋团购");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		xlv_groupbuying.setXListViewListener(this);
		xlv_groupbuying.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;

		default:
			break;
		}
	}

	class MyNewGroupAdapter extends MyBaseAdapter {
		@Override
		public int getCount() {
			return 10;
		}

		/**
		 * 当前的ListView共有多少种条目类型 不同的条目类型,具有不同的条目样式
		 */
		@Override
		public int getViewTypeCount() {
			return LISTVIEW_TYPE_COUNT;
		}

		/**
		 * 第position个条目的条目类型
		 */
		@Override
		public int getItemViewType(int position) {
			// With 10 rows, positions 0 and 1 get TYPE_ZHUANCHANG, position 2 gets TYPE_TEXT, and
			// positions 3 through 9 get TYPE_HOT.
			if (position < 2) {
				return TYPE_ZHUANCHANG;
			} else if (position == 2) {
				return TYPE_TEXT;
			} else {
				return TYPE_HOT;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			BaseHolder holder = null;

			switch (getItemViewType(position)) {
			case TYPE_ZHUANCHANG:
				// ListView only passes back a recycled view from a row of the same view type, so
				// the tag cast matches this branch's holder class.
				if (convertView == null) {
					holder = new GroupBuyingZhuanHolder();
				} else {
					holder = (GroupBuyingZhuanHolder) convertView.getTag();
				}
				break;
			case TYPE_HOT:
				if (convertView == null) {
					holder = new GroupBuyingHotHolder();
				} else {
					holder = (GroupBuyingHotHolder) convertView.getTag();
				}
				// Hot rows call refreshView on both new and reused holders, while TYPE_ZHUANCHANG
				// rows are returned without a refresh.
				holder.refreshView(null);
				break;
			case TYPE_TEXT:
				// Text rows ignore convertView and build a new holder on every call.
				holder = new GroupBuyingTextHolder();
				break;
			}

			// Every position maps to one of the three cases, so holder is set by the time its
			// content view is returned.
			return holder.getContentView();
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 3 produces no toast; every other tapped position is shown as text.
		if (position != 3) {
			Toast.makeText(UIUtils.getContext(), position + "",
					Toast.LENGTH_SHORT).show();
		}
	}
}
