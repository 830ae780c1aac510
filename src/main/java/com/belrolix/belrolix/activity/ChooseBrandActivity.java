/*
 * Shows the car brands fetched from the server as one list that the user can jump through with a
 * letter side bar and narrow by typing, and opens the model screen for the tapped brand. onCreate
 * starts the request first and then builds the views and listeners, so the side bar and filter
 * listeners check for the data and adapter that only the reply creates. The reply's per-letter
 * buckets are joined into SourceDateList, which backs the adapter and is the base for every filter
 * pass. A completeChoose broadcast, sent once a specific car is saved, closes this screen.
 */
package com.belrolix.belrolix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.BrandInfo;
import com.belrolix.belrolix.domain.BrandListInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.sortlistview.CharacterParser;
import com.belrolix.belrolix.sortlistview.ClearEditText;
import com.belrolix.belrolix.sortlistview.PinyinComparator;
import com.belrolix.belrolix.sortlistview.SideBar;
import com.belrolix.belrolix.sortlistview.SortAdapter;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ChooseBrandActivity extends Activity implements View.OnClickListener {

	private ClearEditText mClearEditText; // 字符过滤的
	private Button bt_left;

	private CharacterParser characterParser; // 汉字转拼音

	/**
	 * Null until a successful reply that carries a list arrives; filterData treats null as nothing
	 * to filter.
	 */
	private List<BrandInfo> SourceDateList; // 品牌列表数据
	private PinyinComparator pinyinComparator; // 根据拼音来排列ListView里面的数据类

	private ListView sortListView;
	private SortAdapter adapter; // 数据Adapter对象
	private SideBar sideBar; // 最右边的字母侧边栏
	private TextView dialog; // 放大的字母栏

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
	 * because unregisterReceiver throws for a receiver that is not registered.
	 */
	private MyReceiver receiver;

	private BrandListInfo brandListInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request starts before setContentView, and the reply handler writes to sortListView,
		// which initView assigns, so the views must be built before a reply is handled.
		requestData();
		setView();
		initView();
		setListener();
		createBroadcaseReceiver(); // 创建广播接收者
	}

	/**
	 * Fetches the brand list with no body parameters; the loading dialog is handed to HttpHelper
	 * along with the success handler.
	 */
	private void requestData() {
		RequestParams params = new RequestParams();
		Dialog loadingDialog = UIUtils.createLoadingDialog(this,
				R.string.loading);
		loadingDialog.show();
		HttpHelper.postData("app/selectcar", params, new HttpHelper.OnSuccessListener() {
			@Override
			public void processData(String json) {
				Log.i("ChooseBrandActivity", json);
				brandListInfo = GsonTools.changeGsonToBean(json,
						BrandListInfo.class);
				// Result 0 means success; any other value shows the server's errmsg and leaves
				// SourceDateList and adapter unchanged.
				if (brandListInfo.result == 0) {
					if (brandListInfo.list != null) {
						SourceDateList = filledData(brandListInfo.list);
					}
					// The adapter is created only here, after SourceDateList is filled, so adapter
					// is always non-null whenever SourceDateList is non-null.
					adapter = new SortAdapter(ChooseBrandActivity.this,
							SourceDateList);
					sortListView.setAdapter(adapter);
				} else {
					Toast.makeText(ChooseBrandActivity.this,
							brandListInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		}, null, loadingDialog);
	}

	private void createBroadcaseReceiver() {
		receiver = new MyReceiver();
		// The action must match the one ChooseCarModelDetailsActivity broadcasts after saving a
		// car, so this screen closes along with the rest of the selection chain.
		IntentFilter filter = new IntentFilter("completeChoose");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		receiver = null;
	}

	public void setView() {
		setContentView(R.layout.activity_choosebrand);
	}

	// 初始化检索视图
	public void initView() {
		initTitle(); // 初始化标题
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 列表还没到时没有可跳的位置
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});

		sortListView = (ListView) findViewById(R.id.lv_brandlist);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String brand_name = ((BrandInfo) adapter.getItem(position))
						.getName();

				Intent intent = new Intent(UIUtils.getContext(),
						ChooseCarModelActivity.class);
				// Both extras are read by ChooseCarModelActivity under these same keys.
				intent.putExtra("brand_name", brand_name);
				intent.putExtra("brand_id", ((BrandInfo) adapter.getItem(position)).getBrand_id());
				startActivity(intent);
			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every change, including deleting back to an empty box, which restores
				// the full list.
				filterData(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 初始化标题
	private void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设定车型");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(this);
	}

	// 初始化点击事件
	public void setListener() {

	}

	// 为ListView填充数据
	private List<BrandInfo> filledData(BrandListInfo.LetterList letterList) {
		// Joins the buckets in the fixed order written below, so the result stays grouped by
		// letter: with 2 brands in A and 1 in B, indexes 0 and 1 come from A and index 2 from B.
		// Every bucket read here must be non-null, or its size() call throws.
		List<BrandInfo> mSortList = new ArrayList<BrandInfo>();
		for (int i = 0; i < letterList.A.size(); i++) {
			mSortList.add(letterList.A.get(i));
		}
		for (int i = 0; i < letterList.B.size(); i++) {
			mSortList.add(letterList.B.get(i));
		}
		for (int i = 0; i < letterList.C.size(); i++) {
			mSortList.add(letterList.C.get(i));
		}
		for (int i = 0; i < letterList.D.size(); i++) {
			mSortList.add(letterList.D.get(i));
		}
		for (int i = 0; i < letterList.F.size(); i++) {
			mSortList.add(letterList.F.get(i));
		}
		for (int i = 0; i < letterList.G.size(); i++) {
			mSortList.add(letterList.G.get(i));
		}
		for (int i = 0; i < letterList.H.size(); i++) {
			mSortList.add(letterList.H.get(i));
		}
		for (int i = 0; i < letterList.J.size(); i++) {
			mSortList.add(letterList.J.get(i));
		}
		for (int i = 0; i < letterList.K.size(); i++) {
			mSortList.add(letterList.K.get(i));
		}
		for (int i = 0; i < letterList.L.size(); i++) {
			mSortList.add(letterList.L.get(i));
		}
		for (int i = 0; i < letterList.M.size(); i++) {
			mSortList.add(letterList.M.get(i));
		}
		for (int i = 0; i < letterList.N.size(); i++) {
			mSortList.add(letterList.N.get(i));
		}
		for (int i = 0; i < letterList.O.size(); i++) {
			mSortList.add(letterList.O.get(i));
		}
		for (int i = 0; i < letterList.Q.size(); i++) {
			mSortList.add(letterList.Q.get(i));
		}
		for (int i = 0; i < letterList.R.size(); i++) {
			mSortList.add(letterList.R.get(i));
		}
		for (int i = 0; i < letterList.S.size(); i++) {
			mSortList.add(letterList.S.get(i));
		}
		for (int i = 0; i < letterList.T.size(); i++) {
			mSortList.add(letterList.T.get(i));
		}
		for (int i = 0; i < letterList.W.size(); i++) {
			mSortList.add(letterList.W.get(i));
		}
		for (int i = 0; i < letterList.X.size(); i++) {
			mSortList.add(letterList.X.get(i));
		}
		for (int i = 0; i < letterList.Y.size(); i++) {
			mSortList.add(letterList.Y.get(i));
		}
		for (int i = 0; i < letterList.Z.size(); i++) {
			mSortList.add(letterList.Z.get(i));
		}
		return mSortList;
	}

	// 根据输入框中的值来过滤数据并更新ListView
	private void filterData(String filterStr) {
		List<BrandInfo> filterDateList = new ArrayList<BrandInfo>();
		// 品牌列表还没到 (或没有), 没有可过滤的
		if (SourceDateList == null) {
			return;
		}

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter passes the source list itself, not a copy.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (BrandInfo sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A brand is kept if the typed text appears anywhere in its name or is a prefix of
				// characterParser's spelling of the name; typing 马, for example, keeps 宝马 through
				// the indexOf test.
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}

		adapter.updateListView(filterDateList);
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
	 * Any broadcast that matches the completeChoose filter closes this screen, whatever extras it
	 * carries.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);// 百度统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the StatService.onResume call so that each resume is matched by a pause.
		StatService.onPause(this);
	}
}
