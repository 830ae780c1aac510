/*
 * Shows the wallet's bill history as a paged list with pull-to-refresh. requestData posts the page
 * number and a page size of 20 to the wallet endpoint. A reply for page 1 replaces the list and
 * builds a new adapter through fillData. Later pages are appended to the same list, and the
 * existing adapter is notified. Refresh asks for page 1 and load-more asks for currentPage + 1,
 * where currentPage comes from the server's reply. Load-more is switched on or off by comparing
 * the loaded count with the server total.
 */
package com.belrolix.belrolix.activity;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.BillList;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/** 
 * 账单明细
 */
public class BillActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	
	private XListView lv_content;
	private Button bt_left;
	private RelativeLayout page_empty;
	private TextView tv_empty;
	private List<BillList.Bill> datas;
	private MyBillAdapter billAdapter;
	/**
	 * The last page number the server reported. It starts at 1 to match the first request from
	 * initData.
	 */
	private int currentPage = 1;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_bill);
		
		lv_content = (XListView) findViewById(R.id.lv_content);
		page_empty = (RelativeLayout) findViewById(R.id.page_empty);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		((ImageView) findViewById(R.id.iv_empty)).setImageResource(R.drawable.ic_no_bill);
		tv_empty.setText(UIUtils.getResource().getString(R.string.no_bill));
		
		lv_content.setPullRefreshEnable(true);
		lv_content.setXListViewListener(this);
	}

	@Override
	protected void initTitle() {
		((TextView) findViewById(R.id.tv_title)).setText("账单明细");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// 请求第一页的数据
		requestData(1);
	}
	
	/**
	 * 请求账单数据
	 * @param page 请求的页数
	 */
	private void requestData(final int page) {
		RequestParams params = new RequestParams();
		// The page size is fixed at 20, so total / 20, rounded up, pages can exist.
		params.addBodyParameter("one_page", "20");
		params.addBodyParameter("page", page + "");
		
		HttpHelper.postDataWithTokenUid("app/wallet", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {
						Log.i("BillActivity", json);
						BillList billList = GsonTools.changeGsonToBean(json, BillList.class);
						if (billList.result == 0) {
							// 获取账单数据成功
							/**** 数据处理完显示到页面上 *****/
							if(page == 1){
								// 首页数据直接替换
								datas = billList.list;
								// fillData shows the empty page for an empty result. In that case
								// it returns before any adapter is created.
								fillData(datas);
							}else{
								// 不是首页，向账单列表中添加集合, 并更新
								datas.addAll(billList.list);
								billAdapter.notifyDataSetChanged();
							}
							
							// With no rows, the load-more state and currentPage are left as they
							// were, and only the loading indicator is reset.
							if(datas == null || datas.size() == 0){
								lv_content.onLoad();
								return;
							}
							
							// Example: with a total of 45 and 40 rows loaded, load-more stays on.
							// After the next page adds 5 rows, 45 equals the total and load-more
							// turns off. A count above the total changes nothing.
							if(datas.size() == billList.total){
								// 没有更多数据
								lv_content.setPullLoadEnable(false);
							}else if(datas.size() < billList.total){
								// 有更多数据
								lv_content.setPullLoadEnable(true);
							}
							
							// The page number is taken from the reply, not from the requested
							// value, so the next load-more asks for the reply's page + 1.
							currentPage = billList.page;
							
						} else {
							// 获取账单数据失败
							Toast.makeText(BillActivity.this, billList.errmsg, Toast.LENGTH_SHORT).show();
						}
						// Runs for both result codes, so the refresh or load state always ends
						// after a reply.
						lv_content.onLoad();
					}
				}, new HttpHelper.OnFailureListener() {
					
					@Override
					public void onFailure() {
						// 隐藏lv的加载视图
						lv_content.onLoad();
					}
				}, this);
	}

	/**
	 * 将数据用listview展示出来
	 * @param datas 要展示的数据集合
	 */
	private void fillData(List<BillList.Bill> datas) {
		// Keeps the field and the adapter's data source on the same list that later pages are
		// appended to.
		this.datas = datas;
		// 如果datas中没有数据，显示empty page
		if(datas == null || datas.size() == 0){
			page_empty.setVisibility(View.VISIBLE);
			return;
		}else{
			// 有数据了，隐藏empty page
			page_empty.setVisibility(View.INVISIBLE);
		} 
		
		// A new adapter is built on every page-1 load, which resets the list view's contents.
		billAdapter = new MyBillAdapter();
		lv_content.setAdapter(billAdapter);
	}
	
	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		}
	}
	
	static class ViewHolder{
		TextView tv_goodname;
		TextView tv_time;
		TextView tv_money;
	}

	@Override
	public void onRefresh() {
		// 刷新，从第一页请求数据
		requestData(1);
	}

	@Override
	public void onLoadMore() {
		// 加载更多，请求currentPage的下一页的数据
		requestData(currentPage + 1);
	}
	
	class MyBillAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = View.inflate(BillActivity.this, R.layout.listview_bill_item, null);
				holder = new ViewHolder();
				holder.tv_goodname = (TextView) convertView.findViewById(R.id.tv_goodname);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			BillList.Bill bill = datas.get(position);
			// Type 2 is checked first, so a recharge row is labelled as a recharge even when its
			// status is -2.
			if(bill.type == 2){
				// 充值
				holder.tv_goodname.setText("充值");
				holder.tv_money.setText("+ " + bill.money);
				holder.tv_money.setTextColor(UIUtils.getResource().getColor(R.color.light_green));
			}else if(bill.status == -2){
				// 退款
				holder.tv_goodname.setText("退款");
				holder.tv_money.setText("+ " + bill.money);
				holder.tv_money.setTextColor(UIUtils.getResource().getColor(R.color.light_green));
			}else{
				// 购买
				if(bill.subject != null){
					holder.tv_goodname.setText(bill.subject.subject);
				}else{
					holder.tv_goodname.setText("购买");
				}
				holder.tv_money.setText("- " + bill.money);
				holder.tv_money.setTextColor(UIUtils.getResource().getColor(R.color.black));
			}
			// pay_time arrives as a numeric string and is parsed to a long before formatting as a
			// date and time.
			holder.tv_time.setText(UIUtils.DateFormatYMDHms(Long.parseLong(bill.pay_time)));
			
			return convertView;
		}
		
	}
	
}
