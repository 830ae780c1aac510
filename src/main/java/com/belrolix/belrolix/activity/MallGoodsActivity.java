/*
 * Shows the goods of one shop category as swipeable tabs. It reads a category id and optional
 * brand, kind and model filters from the launching intent, posts them to "app/mall/catelist", and
 * on a zero result builds one tab per entry of the first non-null list in the response. Each list
 * is prefixed with a "全部" entry whose id is "0". Every tab is a MallGoodsListFragment whose
 * arguments the adapter fills with that tab's id, the intent filters and catid. A receiver
 * registered during onCreate and removed in onDestroy closes the screen on the "completeOrder"
 * broadcast.
 */
package com.belrolix.belrolix.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.Cate;
import com.belrolix.belrolix.domain.MallCateListInfo;
import com.belrolix.belrolix.domain.MallCateListInfo.BrandType;
import com.belrolix.belrolix.domain.MallCateListInfo.Capacity;
import com.belrolix.belrolix.domain.MallCateListInfo.Kind;
import com.belrolix.belrolix.domain.MallCateListInfo.Model;
import com.belrolix.belrolix.fragment.MallGoodsListFragment;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.http.RequestParams;
import com.viewpagerindicator.TabPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>文件描述：商城 商品界面，按品牌、种类、型号或排量分页展示商品，部分分类可进入筛选界面</p>
 *
 */
public class MallGoodsActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Parsed response. It stays null until a request returns, so the filter button checks it
	 * before opening ScreeningActivity.
	 */
	private MallCateListInfo cateListInfo;
	private List<Fragment> mFragments;
	private List<String> indicatorTitles;
	private TabPageIndicator tab_indicator;
	private ViewPager mViewpager;
	private MyReceiver receiver;
	private Button bt_left;
	private Button bt_right;

	private Intent mallIntent;
	private String catid;
	private String cateName;
	private String brandId;
	private String kindId;
	private String modelId;

	private FragmentManager fm;
	private MallGoodsAdapter mallGoodsAdapter;

	/**
	 * fillData builds at most one of these four lists per response. The adapter uses whichever is
	 * non-null to decide which id key each tab gets.
	 */
	private ArrayList<BrandType> newBrands;
	private ArrayList<Kind> newKinds;
	private ArrayList<Model> newModels;
	private ArrayList<Capacity> newCapacitys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mallgoods);
		mallIntent = getIntent();
		catid = mallIntent.getStringExtra("catid");
		cateName = mallIntent.getStringExtra("cate_name");
		brandId = mallIntent.getStringExtra("brand_id");
		kindId = mallIntent.getStringExtra("kind_id");
		modelId = mallIntent.getStringExtra("model_id");
		// initTitle must run before initClick, because initClick reads bt_left, which is assigned
		// there. requestData returns at once and the pager is filled later, from the response
		// callback.
		initView();
		initTitle();
		requestData();
		initClick();

	}

	protected void initView() {
		tab_indicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		// Kept hidden until fillData has given the pager an adapter and attached the indicator to
		// it.
		tab_indicator.setVisibility(View.GONE);
		mViewpager = (ViewPager) findViewById(R.id.viewpager);

		createBroadcaseReceiver();
	}


	protected void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(cateName);
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
		// 只有特定分类显示筛选按钮
		if ("75".equals(catid)||"3".equals(catid)) {
			bt_right = (Button) findViewById(R.id.bt_right);
			bt_right.setVisibility(View.VISIBLE);
			bt_right.setText("筛选");
			bt_right.setOnClickListener(this);
		}
	}


	private void requestData() {
		final Dialog dialog_loading = UIUtils.createLoadingDialog(this, R.string.dialog_loading);
		dialog_loading.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("one_page", "20"); // 每页商品数量
		params.addBodyParameter("catid", catid);
		// Each filter is sent only when the intent carried it. The value read back from the intent
		// is the same one stored in the field.
		if (brandId != null) {
			params.addBodyParameter("brand_id", mallIntent.getStringExtra("brand_id"));
		}
		if (kindId != null) {
			params.addBodyParameter("kind_id", mallIntent.getStringExtra("kind_id"));
		}
		if (modelId != null) {
			params.addBodyParameter("model_id", mallIntent.getStringExtra("model_id"));
		}
		Log.i("brand_kind_model", mallIntent.getStringExtra("brand_id") + " " + mallIntent.getStringExtra("kind_id")
				+ " " + mallIntent.getStringExtra("model_id"));

		HttpHelper.postData("app/mall/catelist", params, new HttpHelper.OnSuccessListener() {
			@Override
			public void processData(String json) {
				cateListInfo = GsonTools.changeGsonToBean(json, MallCateListInfo.class);
				// On a non-zero result only the toast appears: the pager gets no adapter and the
				// tab bar stays hidden.
				if (cateListInfo.result == 0) {

					Log.i("商城列表数据", json);
					fillData(cateListInfo);

				} else {
					Toast.makeText(MallGoodsActivity.this, cateListInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		}, null, dialog_loading);

	}

	private void fillData(MallCateListInfo info) {
		// The order of these checks sets the priority: brand, then kind, then model, then
		// capacity. For example, three brands in the response give four tabs: "全部" with id "0"
		// plus the three brands. If every list is null, a single "全部" Cate tab is made, and the
		// adapter then adds no per-tab id.
		if (info.brand != null) {
			newBrands = new ArrayList<BrandType>();
			newBrands.add(new MallCateListInfo().new BrandType("0", "全部"));
			newBrands.addAll(info.brand);
			initIndicatorTitles(newBrands);
		} else if (info.kind != null) {
			newKinds = new ArrayList<Kind>();
			newKinds.add(new MallCateListInfo().new Kind("0", "全部"));
			newKinds.addAll(info.kind);
			initIndicatorTitles(newKinds);
		} else if (info.model != null) {
			newModels = new ArrayList<Model>();
			newModels.add(new MallCateListInfo().new Model("0", "全部"));
			newModels.addAll(info.model);
			initIndicatorTitles(newModels);
		} else if (info.capacity != null) {
			newCapacitys = new ArrayList<Capacity>();
			newCapacitys.add(new MallCateListInfo().new Capacity("0", "全部"));
			newCapacitys.addAll(info.capacity);
			initIndicatorTitles(newCapacitys);
		} else {
			ArrayList<Cate> cates = new ArrayList<Cate>();
			Cate cate = new Cate();
			cate.setName("全部");
			cates.add(cate);
			initIndicatorTitles(cates);
		}

		// This must follow initIndicatorTitles, because the fragment count is taken from
		// indicatorTitles.
		initFragment();

		fm = getSupportFragmentManager();
		mallGoodsAdapter = new MallGoodsAdapter(fm);
		mViewpager.setAdapter(mallGoodsAdapter);
		// A limit equal to the tab count keeps every page alive while swiping.
		mViewpager.setOffscreenPageLimit(indicatorTitles.size());
		// 注意让标题栏展示
		tab_indicator.setVisibility(View.VISIBLE);
		tab_indicator.setViewPager(mViewpager);

	}

	/**
	 * Page positions map one to one onto mFragments, indicatorTitles and whichever typed list
	 * fillData built.
	 */
	class MallGoodsAdapter extends FragmentPagerAdapter {

		public MallGoodsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment prebuilt in initFragment, and replaces its arguments with a
			// fresh bundle holding the tab id, the filters and catid.
			Fragment fragment = mFragments.get(position);
			Bundle bundle = new Bundle();
			if (newKinds != null) {
				bundle.putString("kind_id", newKinds.get(position).kind_id);
			} else if (newBrands != null) {
				bundle.putString("brand_id", newBrands.get(position).brand_id);
			} else if (newModels != null) {
				bundle.putString("model_id", newModels.get(position).model_id);
			} else if (newCapacitys != null) {
				bundle.putString("capacity_id", newCapacitys.get(position).capacity_id);
			}

			// 筛选所选的品牌、种类、型号交给每一页(包括"全部")
			if (brandId != null) {
				// These writes come after the per-tab id, so a filter replaces a tab id of the
				// same key. For example, with brand tabs and an intent brand_id of "5", every tab,
				// "全部" included, receives brand_id "5".
				bundle.putString("brand_id", brandId);
			}
			if (kindId != null) {
				bundle.putString("kind_id", kindId);
			}
			if (modelId != null) {
				bundle.putString("model_id", modelId);
			}
			bundle.putString("catid", catid);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return indicatorTitles.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return indicatorTitles.get(position);
		}

	}

	/**
	 * Creates one empty list fragment per title. Each fragment only gets its arguments later, in
	 * the adapter's getItem.
	 */
	private void initFragment() {
		mFragments = new ArrayList<Fragment>();
		for (int i = 0; i < indicatorTitles.size(); i++) {
			MallGoodsListFragment fragment = new MallGoodsListFragment();
			mFragments.add(fragment);
		}
	}

	/**
	 * Picks the cast from the type of element 0, so the list must be non-empty and hold one type
	 * only. fillData always puts a "全部" entry first.
	 */
	private void initIndicatorTitles(List typeList) {
		indicatorTitles = new ArrayList<String>();
		if (typeList.get(0) instanceof Kind) {
			for (int i = 0; i < typeList.size(); i++) {
				indicatorTitles.add(((Kind) typeList.get(i)).name);
			}
		} else {
			if (typeList.get(0) instanceof BrandType) {
				for (int i = 0; i < typeList.size(); i++) {
					indicatorTitles.add(((BrandType) typeList.get(i)).name);
				}
			} else {
				if (typeList.get(0) instanceof Model) {
					for (int i = 0; i < typeList.size(); i++) {
						indicatorTitles.add(((Model) typeList.get(i)).name);
					}
				} else {
					if (typeList.get(0) instanceof Capacity) {
						for (int i = 0; i < typeList.size(); i++) {
							indicatorTitles.add(((Capacity) typeList.get(i)).name);
						}
					} else {
						// Fallback for the Cate list that fillData makes when the response has no
						// typed lists.
						for (int i = 0; i < typeList.size(); i++) {
							indicatorTitles.add(((Cate) typeList.get(i)).name);
						}
					}

				}
			}

		}

	}

	/**
	 * Only the back button is wired here. bt_right gets its listener in initTitle, and only for
	 * the categories that show it.
	 */
	protected void initClick() {
		bt_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		// 筛选
		case R.id.bt_right:
			// cateListInfo is set only after the request succeeds; until then there is nothing
			// to filter by. All four lists go across, nulls included, along with catid and
			// cate_name, so the filter screen can rebuild the same category.
			if (cateListInfo == null) {
				break;
			}
			Intent intent = new Intent(this, ScreeningActivity.class);
			intent.putExtra("brand", (Serializable) cateListInfo.brand);
			intent.putExtra("kind", (Serializable) cateListInfo.kind);
			intent.putExtra("model", (Serializable) cateListInfo.model);
			intent.putExtra("capacity", (Serializable) cateListInfo.capacity);
			intent.putExtra("catid", catid);
			intent.putExtra("cate_name", cateName);

			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause below, so the statistics service sees when the screen is
		// visible.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 广播接收者，监听是否完成订单
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish(); // 关闭当前界面
		}

	}

	/**
	 * Called from initView, which runs during onCreate. The matching unregisterReceiver call is in
	 * onDestroy.
	 */
	private void createBroadcaseReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("completeOrder");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		receiver = null;
	}

}
