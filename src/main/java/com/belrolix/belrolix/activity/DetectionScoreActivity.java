/*
 * Requests an inspection score for the saved default car, using the mileage, year and month passed
 * in the Intent, then animates the score and lists the maintenance items the server returns.
 * initView reads the extras and binds the views, and initData sets the ring's maximum and calls
 * requestScore. On success, showScore counts up on a background thread and then posts fillData to
 * the UI thread. fillData looks up each item id in the maintain_type list and builds three
 * name/logo lists that MyAdapter shows with a red, yellow or green dot. The right title button
 * fetches the car plan and opens the plan, brand or mileage screen according to the result code,
 * then closes this one.
 */
package com.belrolix.belrolix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.CarPlanList;
import com.belrolix.belrolix.domain.DetectionInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.RoundProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车辆检查评分
 * 
 */
public class DetectionScoreActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Raw strings from the Intent extras, forwarded unchanged as body parameters in requestScore.
	 */
	private String mileage;
	private String year;
	private String month;
	/**
	 * Set from the server's fen field before showScore runs; it is the last value of the count-up
	 * loop.
	 */
	private int score;
	/**
	 * Passed to MyAdapter to choose the state dot: 0 red, 1 yellow, 2 green.
	 */
	private static final int RIGHTNOW_CODE = 0;
	private static final int LATER_CODE = 1;
	private static final int KEEP_CODE = 2;
	private Button bt_left;
	private Button bt_right;
	private MyAdapter mRightNowAdapter;
	private MyAdapter mLaterAdapter;
	private MyAdapter mKeepAdapter;
	@ViewInject(R.id.roundProgressBar)
	private RoundProgressBar roundProgressBar;
	@ViewInject(R.id.tv_score)
	private TextView tv_score;
	/**
	 * The field initializer runs while the activity is constructed on the main thread, so this
	 * Handler delivers there; each message's what field carries the current count to show.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			tv_score.setText(msg.what+ "");
		};
	};
	
	@ViewInject(R.id.lv_rightnow)
	private ListView lv_rightnow;
	@ViewInject(R.id.lv_later)
	private ListView lv_later;
	@ViewInject(R.id.lv_keep)
	private ListView lv_keep;
	@ViewInject(R.id.tv_must_change_amount)
	private TextView tv_must_change_amount;
	@ViewInject(R.id.tv_advice_change_amount)
	private TextView tv_advice_change_amount;
	@ViewInject(R.id.tv_advice_keep_amount)
	private TextView tv_advice_keep_amount;
	@ViewInject(R.id.tv_rightnow_amount)
	private TextView tv_rightnow_amount;
	@ViewInject(R.id.tv_later_amount)
	private TextView tv_later_amount;
	@ViewInject(R.id.tv_keep_amount)
	private TextView tv_keep_amount;
	//立即保养层,以后保养层,保养层
	@ViewInject(R.id.ll_rightnow)
	private LinearLayout ll_rightnow;
	@ViewInject(R.id.ll_later)
	private LinearLayout ll_later;
	@ViewInject(R.id.ll_keep)
	private LinearLayout ll_keep;
	private List<String> rightNowList;
	private List<String> laterList;
	private ArrayList<String> keepList;

	@Override
	protected void initView() {
		// The layout must be set before ViewUtils.inject so the annotated ids can be found.
		setContentView(R.layout.activity_detection_score);
		Intent intent = getIntent();
		mileage = intent.getStringExtra("mileage");
		year = intent.getStringExtra("year");
		month = intent.getStringExtra("month");
		
		ViewUtils.inject(this);
		//设置进度条圆环大小
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(getWindowManager().getDefaultDisplay().getWidth())*2/3,
				(getWindowManager().getDefaultDisplay().getWidth())*2/3);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		roundProgressBar.setLayoutParams(params );
		// The score text takes initial focus; fillData also makes the three lists non-focusable,
		// so focus stays off them.
		tv_score.setFocusable(true);
		tv_score.setFocusableInTouchMode(true);
		tv_score.requestFocus(); 
	}

	@Override
	protected void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("检测评分");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
		bt_right = (Button) findViewById(R.id.bt_right);
		bt_right.setText("完成");
		bt_right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// With a maximum of 100 the score is used directly as the progress value.
		roundProgressBar.setMax(100);
		requestScore();
	}

	/**
	 * 获取评分
	 */
	private void requestScore() {
		RequestParams params = new RequestParams();
		// Falls back to an empty string when no default car id has been saved.
		params.addBodyParameter("auto_id", SharedPreferencesUtils.getString(this, "default_auto_id", ""));
		params.addBodyParameter("mileage", mileage);
		params.addBodyParameter("year", year);
		params.addBodyParameter("month", month);
		HttpHelper.postData("app/selectcar/set_mileage", params, new HttpHelper.OnSuccessListener() {

			@Override
			public void processData(String result) {
				Log.i("车辆检验评分", result);
				DetectionInfo detectionInfo = GsonTools.changeGsonToBean(result, DetectionInfo.class);
				// Result 0 means success; any other code only shows errmsg, and nothing is
				// animated or filled.
				if(detectionInfo.result==0){
					score = detectionInfo.fen;
					showScore(detectionInfo);
				}else{
					Toast.makeText(DetectionScoreActivity.this, detectionInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		}, null);
	}

	//填充数据
	private void fillData(DetectionInfo detectionInfo) {
		// These counts come from the server's num fields, not from the sizes of the lists built
		// below.
		String txt_yanzhong = "必须更换"+ detectionInfo.num_yanzhong+"项";
		String txt_jiancha = "建议更换"+detectionInfo.num_jiancha+"项";
		String txt_baochi = "继续保持"+detectionInfo.num_baochi+"项";
		tv_must_change_amount.setText(txt_yanzhong);
		tv_advice_change_amount.setText(txt_jiancha);
		tv_advice_keep_amount.setText(txt_baochi);
		
		//检测项
		List<DetectionInfo.MainTainType> types = detectionInfo.maintain_type;
		// Indexes the types by id so the jiancha, yanzhong and baochi id lists can find each name
		// and logo; a repeated type id keeps the last entry.
		HashMap<String, DetectionInfo.MainTainType> typeMaps = new HashMap<String, DetectionInfo.MainTainType>();
		for (int i = 0; i < types.size(); i++) {
			DetectionInfo.MainTainType mainTainType = types.get(i);
			typeMaps.put(mainTainType.type, mainTainType);
		}
		
		//以后维护
		List<String> jiancha = detectionInfo.jiancha;
		// Names and logo URLs are added in step, so index i of both lists is the same item;
		// MyAdapter depends on this pairing.
		laterList = new ArrayList<String>();
		ArrayList<String> laterLogoDatas = new ArrayList<String>();
		for (int i = 0; i < jiancha.size(); i++) {
			String typeId = jiancha.get(i);
			laterList.add(typeMaps.get(typeId).name);
			laterLogoDatas.add(typeMaps.get(typeId).logo_url);
		}
		
		//立即维护
		List<String> yanzhong = detectionInfo.yanzhong;
		rightNowList = new ArrayList<String>();
		ArrayList<String> rightNowLogoDatas = new ArrayList<String>();
		for (int i = 0; i < yanzhong.size(); i++) {
			String typeId = yanzhong.get(i);
			rightNowList.add(typeMaps.get(typeId).name);
			rightNowLogoDatas.add(typeMaps.get(typeId).logo_url);
		}
		
		//继续保持
		List<String> baochi = detectionInfo.baochi;
		keepList = new ArrayList<String>();
		ArrayList<String> keepLogoDatas = new ArrayList<String>();
		for (int i = 0; i < baochi.size(); i++) {
			String typeId = baochi.get(i);
			keepList.add(typeMaps.get(typeId).name);
			keepLogoDatas.add(typeMaps.get(typeId).logo_url);
		}
		
		//设置对应的tab均可见
		if(rightNowList.size()!=0) ll_rightnow.setVisibility(View.VISIBLE);		
		if(laterList.size()!=0) ll_later.setVisibility(View.VISIBLE);	
		if(keepList.size()!=0) ll_keep.setVisibility(View.VISIBLE);	
				
		mRightNowAdapter = new MyAdapter(rightNowList,rightNowLogoDatas,RIGHTNOW_CODE);
		lv_rightnow.setAdapter(mRightNowAdapter);
		lv_rightnow.setFocusable(false);
		mLaterAdapter = new MyAdapter(laterList,laterLogoDatas,LATER_CODE);
		lv_later.setAdapter(mLaterAdapter);
		lv_later.setFocusable(false);
		mKeepAdapter = new MyAdapter(keepList,keepLogoDatas,KEEP_CODE);
		lv_keep.setAdapter(mKeepAdapter);
		lv_keep.setFocusable(false);
		UIUtils.setListViewHeight(lv_rightnow);
		UIUtils.setListViewHeight(lv_later);
		UIUtils.setListViewHeight(lv_keep);
		tv_rightnow_amount.setText("共检测出以下" + rightNowList.size() + "项需要立即进行保养:");
		tv_later_amount.setText("以下" + laterList.size() + "项视磨损"
				+ "情况自行检测进行保养:");
		tv_keep_amount.setText("共检测出以下" + keepList.size() + "项"
				+ "项目可继续保持:");
	}


	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;

		case R.id.bt_right:
			//跳到爱车计划
			if(UIUtils.checkedLogin()) requestCarPlanData();
			break;
		}
	}

	/**
	 * 请求计划
	 */
	private void requestCarPlanData() {
		// The dialog is handed to postDataWithTokenUid together with this activity.
		final Dialog loadingDialog = UIUtils.createLoadingDialog(this, "拼命加载中...");
		loadingDialog.show();
		HttpHelper.postDataWithTokenUid("app/plan", new RequestParams(), new HttpHelper.OnSuccessListener() {
			
			@Override
			public void processData(String result) {
				CarPlanList carPlanListInfo = GsonTools.changeGsonToBean(result, CarPlanList.class);
				// Result 0 opens CarPlanActivity with the plan list; 1 opens ChooseBrandActivity
				// and 2 opens SetMileageActivity, both showing errmsg.
				if(carPlanListInfo.result==0){
					Intent intent = new Intent(UIUtils.getContext(), CarPlanActivity.class);
					intent.putExtra("carPlanList", (Serializable)carPlanListInfo.plan);
					startActivity(intent);
				}else if(carPlanListInfo.result==1){
					Intent setBrandIntent = new Intent(DetectionScoreActivity.this, ChooseBrandActivity.class);
					startActivity(setBrandIntent);
					Toast.makeText(DetectionScoreActivity.this, carPlanListInfo.errmsg, Toast.LENGTH_SHORT).show();
				}else if (carPlanListInfo.result==2) {
					Intent setMileageIntent = new Intent(DetectionScoreActivity.this, SetMileageActivity.class);
					startActivity(setMileageIntent);
					Toast.makeText(DetectionScoreActivity.this, carPlanListInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
				// Runs for every result, so a code other than 0, 1 or 2 closes this screen without
				// opening another.
				finish();
			}
		}, null, loadingDialog, this);
	}

	
	/**
	 * The thread steps from 0 to score inclusive with a 20 ms pause, so a score of 85 takes 86
	 * steps, about 1.7 s. The text is updated through mHandler, and fillData is posted to the UI
	 * thread only after the loop ends.
	 */
	private void showScore(final DetectionInfo detectionInfo) {
		//启动子线程增加积分
		new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i <= score; i++) {
					roundProgressBar.setProgress(i);
					mHandler.sendEmptyMessage(i);
					SystemClock.sleep(20);
				}
				//设置完积分后，填充数据
				UIUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fillData(detectionInfo);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Shows one category: datas holds the names, logoDatas the matching logo URLs, and code picks
	 * the dot color.
	 */
	class MyAdapter extends BaseAdapter {
		private List<String> datas;
		private int code;
		private List<String> logoDatas;
		public MyAdapter(List<String> datas,List<String> logoDatas,int code) {
			this.datas = datas;
			this.logoDatas = logoDatas;
			this.code = code;
		}

		public int getCount() {
			return datas.size();
		}

		public Object getItem(int position) {
			return datas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Row views are inflated once and their children cached in a ViewHolder tag, so recycled
		 * rows skip findViewById.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(
						DetectionScoreActivity.this,
						R.layout.listview_itemt_detection_details, null);
				holder = new ViewHolder();
				holder.tv_item = (TextView) convertView
						.findViewById(R.id.tv_item);
				holder.iv_item = (ImageView) convertView
						.findViewById(R.id.iv_item);
				holder.iv_item_state = (ImageView) convertView
						.findViewById(R.id.iv_item_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_item.setText(datas.get(position));
			
			switch (code) {
			case RIGHTNOW_CODE:
				holder.iv_item_state.setBackgroundResource(R.drawable.ic_oval_red);
				break;
			case LATER_CODE:
				holder.iv_item_state.setBackgroundResource(R.drawable.ic_oval_yellow);
				break;
			case KEEP_CODE:
				holder.iv_item_state.setBackgroundResource(R.drawable.ic_oval_green);
				break;
			}
			
			//设置图标
			String logoUrl = logoDatas.get(position);
			if(!TextUtils.isEmpty(logoUrl)) ImageLoader.getInstance().displayImage(logoUrl, holder.iv_item);
			return convertView;
		}

	}

	
	/**
	 * Caches the name text, logo image and state dot of one row.
	 */
	static class ViewHolder {
		TextView tv_item;
		ImageView iv_item;
		ImageView iv_item_state;
	}
}
