/*
 * Offers one-click filters for a goods category. initData reads the brand, kind and model lists,
 * plus catid and cate_name, from the intent, turns each list into names and shows them in its own
 * ListView; a section with no names is hidden along with its heading. Tapping an entry starts
 * MallGoodsActivity for the same category with exactly one of brand_id, kind_id or model_id set,
 * then finishes this screen.
 */
package com.belrolix.belrolix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.MallCateListInfo.BrandType;
import com.belrolix.belrolix.domain.MallCateListInfo.Kind;
import com.belrolix.belrolix.domain.MallCateListInfo.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选：列出商品分类的品牌、种类、型号，选中一项后按它重新打开商品列表
 */
public class ScreeningActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Button bt_left;
	private TextView tv_brand;
	private ListView lv_brand;
	private TextView tv_kind;
	private ListView lv_kind;
	private TextView tv_model;
	private ListView lv_model;

	private List<BrandType> brands;
	private List<Kind> kinds;
	private List<Model> models;
	private String catid;
	private String cateName;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_screening);
		bt_left = (Button) findViewById(R.id.bt_left);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		lv_brand = (ListView) findViewById(R.id.lv_brand);
		tv_kind = (TextView) findViewById(R.id.tv_kind);
		lv_kind = (ListView) findViewById(R.id.lv_kind);
		tv_model = (TextView) findViewById(R.id.tv_model);
		lv_model = (ListView) findViewById(R.id.lv_model);
	}

	@Override
	protected void initTitle() {
		((TextView) findViewById(R.id.tv_title)).setText("筛选");
		bt_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// Unchecked casts; a missing list stays null and its section ends up empty and hidden.
		brands = (List<BrandType>) intent.getSerializableExtra("brand");
		kinds = (List<Kind>) intent.getSerializableExtra("kind");
		models = (List<Model>) intent.getSerializableExtra("model");
		catid = intent.getStringExtra("catid");
		cateName = intent.getStringExtra("cate_name");

		// 品牌
		List<String> names = new ArrayList<String>();
		if (brands != null) {
			for (BrandType brand : brands) {
				names.add(brand.name);
			}
		}
		showList(tv_brand, lv_brand, names);
		// 种类
		names = new ArrayList<String>();
		if (kinds != null) {
			for (Kind kind : kinds) {
				names.add(kind.name);
			}
		}
		showList(tv_kind, lv_kind, names);
		// 型号
		names = new ArrayList<String>();
		if (models != null) {
			for (Model model : models) {
				names.add(model.name);
			}
		}
		showList(tv_model, lv_model, names);
	}

	// 空的列表连同标题一起隐藏
	private void showList(TextView heading, ListView listView, List<String> names) {
		// A hidden list gets no adapter and so has no rows to click, which means onItemClick never
		// indexes a null source list.
		if (names.size() == 0) {
			heading.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			return;
		}
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		lv_brand.setOnItemClickListener(this);
		lv_kind.setOnItemClickListener(this);
		lv_model.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 按选中的一项重新打开该分类的商品列表
		Intent intent = new Intent(this, MallGoodsActivity.class);
		intent.putExtra("catid", catid);
		intent.putExtra("cate_name", cateName);
		// All three lists share this listener, so the parent's id tells which source list and
		// which extra key to use.
		switch (parent.getId()) {
		case R.id.lv_brand:
			intent.putExtra("brand_id", brands.get(position).brand_id);
			break;
		case R.id.lv_kind:
			intent.putExtra("kind_id", kinds.get(position).kind_id);
			break;
		case R.id.lv_model:
			intent.putExtra("model_id", models.get(position).model_id);
			break;
		}
		startActivity(intent);
		// Finishing takes the filter screen off the back stack, so pressing back from the new
		// goods list does not return here.
		finish();
	}
}
