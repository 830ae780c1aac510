/*
 * Shows the paged reviews for the goods id passed in the Intent, in a list that supports
 * pull-to-refresh and load-more. Each request asks for 20 items of one page. A response for page 1
 * replaces the list and builds a new adapter through fillData, while later pages are appended and
 * the adapter notified. Every response or failure ends the list's refresh or load state and hides
 * the loading view. Load-more is switched off once the loaded count reaches the server's total.
 */
package com.belrolix.belrolix.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.EvaluationDetailsList;
import com.belrolix.belrolix.domain.EvaluationInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.XListView;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 全部评论
 */
public class EvaluationDetailsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private Button bt_left;
	private TextView tv_title;
	// 提示正在加载界面
	private RelativeLayout page_loading;
	//当前已加载到的页码
	private int currentPage=1;
	private XListView xlv_evaluation;
	private EvaluationAdapter evaluationAdapter;
	/**
	 * Shared with EvaluationAdapter; replaced on page 1 and appended to on later pages.
	 */
	private List<EvaluationInfo> evaluationList;
	private String gid;
	private RelativeLayout page_empty;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_evaluation_details);
		gid = getIntent().getStringExtra("gid");
		page_loading = (RelativeLayout) findViewById(R.id.page_loading);
		page_empty = (RelativeLayout) findViewById(R.id.page_empty);
		TextView tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_empty.setText("暂无评论");
		xlv_evaluation = (XListView) findViewById(R.id.xlv_evaluation);
		// Both are enabled at first; requestData turns load-more off once everything has loaded.
		xlv_evaluation.setPullLoadEnable(true);
		xlv_evaluation.setPullRefreshEnable(true);
		xlv_evaluation.setXListViewListener(this);
	}

	@Override
	protected void initTitle() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("评论详情");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData(){
		// The loading view stays up until the first response or failure hides it.
		page_loading.setVisibility(View.VISIBLE);
		requestData(1);
	}


	// 获取评论列表
	private void requestData(final int page) {
		RequestParams params = new RequestParams();
		// Page size and page number are sent as strings.
		params.addBodyParameter("one_page", "20");
		params.addBodyParameter("gid", gid);
		params.addBodyParameter("page", page+"");
		HttpHelper.postData("app/goods/pingjia", params, new HttpHelper.OnSuccessListener() {

			@Override
			public void processData(String result) {
				Log.i("EvaluationInfo", result);
				EvaluationDetailsList evaluationDetailsList = GsonTools.changeGsonToBean(result,
						EvaluationDetailsList.class);
				if(evaluationDetailsList.result==0){
					// Page 1 swaps in the new list; later pages add to the same list the adapter
					// reads, so notifyDataSetChanged is enough.
					if(page==1){
						evaluationList = evaluationDetailsList.list;
						fillData();
					}else{
						//加载更多
						evaluationList.addAll(evaluationDetailsList.list);
						evaluationAdapter.notifyDataSetChanged();
					}
					
					// With nothing loaded, the refresh state ends and the loading view is hidden.
					// This returns before the load-more state and currentPage are updated.
					if(evaluationList==null||evaluationList.size()==0){
						xlv_evaluation.onLoad();
						page_loading.setVisibility(View.INVISIBLE);
						return;
					}
					
					// With a total of 45, page 1 gives 20 < 45 and load-more stays on; after page
					// 3 the size is 45 and it is turned off.
					if(evaluationList.size()<evaluationDetailsList.total){
						xlv_evaluation.setPullLoadEnable(true);
					}else{
						//数据已加载完成
						xlv_evaluation.setPullLoadEnable(false);
					}
					
					// Stores the page the server reports rather than the one requested.
					currentPage = evaluationDetailsList.page;
				}else{
					Toast.makeText(EvaluationDetailsActivity.this, evaluationDetailsList.errmsg, Toast.LENGTH_SHORT).show();
				}
				// Both a successful non-empty response and an error result reach this point.
				xlv_evaluation.onLoad();
				page_loading.setVisibility(View.INVISIBLE);
			}
		}, new HttpHelper.OnFailureListener() {
			@Override
			public void onFailure() {
				xlv_evaluation.onLoad();
				page_loading.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * With no items it shows the empty page and attaches no adapter; otherwise it hides that page
	 * and attaches a new adapter over evaluationList.
	 */
	private void fillData() {
		if(evaluationList==null||evaluationList.size()==0){
			page_empty.setVisibility(View.VISIBLE);
			return;
		}
		page_empty.setVisibility(View.INVISIBLE);
		evaluationAdapter = new EvaluationAdapter();
		xlv_evaluation.setAdapter(evaluationAdapter);
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
	}
	
	/**
	 * 评论内容适配器
	 */
	class EvaluationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return evaluationList.size();
		}

		@Override
		public Object getItem(int position) {
			return evaluationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Rows are inflated once and their children cached in the ViewHolder tag.
				convertView = View.inflate(UIUtils.getContext(), R.layout.item_storesdetail_evaluation, null);
				holder = new ViewHolder();
				holder.iv_user_head = (ImageView) convertView.findViewById(R.id.iv_user_head);
				holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_evaluation_content = (TextView) convertView.findViewById(R.id.tv_evaluation_content);
				holder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
				holder.rating_user = (RatingBar) convertView.findViewById(R.id.rating_user);
				holder.rl_reply = (RelativeLayout) convertView.findViewById(R.id.rl_reply);
				holder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final EvaluationInfo evaluationInfo = evaluationList.get(position);
			 holder.tv_evaluation_content.setText(evaluationInfo.pingjia);
			 holder.tv_nickname.setText(evaluationInfo.nickname);
			 holder.tv_service_name.setText("服务店铺： "+evaluationInfo.shopname);
			 ImageLoader.getInstance().displayImage(evaluationInfo.avatar_big, holder.iv_user_head, UIUtils.getCircleImageOptions());
			 // dateline is parsed as a long and score as a float from the server strings.
			 holder.tv_time.setText(UIUtils.DateFormatYMDHms(Long.parseLong(evaluationInfo.dateline)));
			 holder.rating_user.setRating(Float.parseFloat(evaluationInfo.score));
             // Only is_reply 2 shows the reply box; both branches set visibility because rows are
             // recycled.
             if(evaluationInfo.is_reply==2){
            	 holder.rl_reply.setVisibility(View.VISIBLE);
            	 holder.tv_reply_content.setText(evaluationInfo.reply_txt);
             }else {
            	 holder.rl_reply.setVisibility(View.GONE);
             }
             
             //店铺详情
             holder.tv_service_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EvaluationDetailsActivity.this,StoresDetailActivity.class);
					intent.putExtra("shop_id", evaluationInfo.shop_id);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView iv_user_head;
		TextView tv_nickname;
		TextView tv_time;
		TextView tv_evaluation_content;
		TextView tv_service_name;
		RatingBar rating_user;
		RelativeLayout rl_reply;
		TextView tv_reply_content;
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

	/**
	 * A refresh always reloads page 1; load-more asks for currentPage + 1.
	 */
	@Override
	public void onRefresh() {
		requestData(1);
	}

	@Override
	public void onLoadMore() {
		requestData(currentPage+1);
	}
	
}
