/*
 * Shows a row of radio tabs above a ViewPager and keeps the two in sync in both directions. Each
 * RadioButton's id is rewritten to its index, so a checked id is also a page index. Swiping checks
 * the button for the new page, and checking a button jumps to that page. The pager holds one
 * MallGoodsListFragment per radio child, and each fragment gets a title argument. Resume and pause
 * events are reported to StatService.
 */
package com.belrolix.belrolix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.fragment.MallGoodsListFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/** 
 * 美容服务
*/
public class BeautyActivity extends FragmentActivity implements View.OnClickListener{

	@ViewInject(R.id.hsv_navigation)
	private HorizontalScrollView hsv_navigation;
	@ViewInject(R.id.rg_navigation)
	private RadioGroup rg_navigation;
	@ViewInject(R.id.rb_boli)
	private RadioButton rb_boli;
	@ViewInject(R.id.rb_qimian)
	private RadioButton rb_qimian;
	@ViewInject(R.id.rb_chenei)
	private RadioButton rb_chenei;
	@ViewInject(R.id.rb_jicang)
	private RadioButton rb_jicang;
	@ViewInject(R.id.rb_xiche)
	private RadioButton rb_xiche;
	@ViewInject(R.id.viewpager_content)
	private ViewPager viewpager_content;
	
	private List<Fragment> mFragments;
	private MyViewpagerAdapter myViewpagerAdapter;
	private FragmentManager fm;
	private Button bt_left;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_beauty);
		initView();
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		// initTitle looks its views up with findViewById, so it does not need injection.
		// ViewUtils.inject must run before any annotated field below is used.
		initTitle();
		ViewUtils.inject(this);
		
		fm = getSupportFragmentManager();
		// 设置viewpager显示内容
		myViewpagerAdapter = new MyViewpagerAdapter(fm);
		viewpager_content.setAdapter(myViewpagerAdapter);
		// 将RadioButton的id设置为从0到count，这样可以判断viewpager的页和RadioButton的id是一样的
		for(int i = 0; i < rg_navigation.getChildCount(); i ++){
			((RadioButton)rg_navigation.getChildAt(i)).setId(i);
		}
		// viewpager滚动监听器
		viewpager_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int newPosition) {
            	// 设置RadioButton的选中效果（滑动viewpager的页，设置RadioButton为选中）
				((RadioButton) rg_navigation.getChildAt(newPosition)).setChecked(true); 
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
		// 导航栏选中监听器
		rg_navigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 让viewpager显示选择的RadioButton的id对应的viewpager的页
				viewpager_content.setCurrentItem(checkedId, false);
			}
		});
		// 初始化选中第一个RadioButton
		((RadioButton) rg_navigation.getChildAt(0)).setChecked(true);
	}
	
	/**
	 * 初始化标题，必须设置布局中的TextView的id为tv_title
	 */
	private void initTitle() {
		((TextView) findViewById(R.id.tv_title)).setText("美容服务");
		// 返回键
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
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
	
	/**
	 * 加载viewpager布局的适配器
	 * 
	 */
	class MyViewpagerAdapter extends FragmentPagerAdapter {

		public MyViewpagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it has no stored fragment for a
			// position, so each page is built once per fragment manager.
			MallGoodsListFragment fragment = new MallGoodsListFragment();
			Bundle bundle = new Bundle();
			// For example, position 2 gets the title "精洗2".
			bundle.putString("title", "精洗" + position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			// The page count follows the number of radio children, so every page index is also a
			// valid child index for onPageSelected.
			return rg_navigation.getChildCount();
		}

	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    StatService.onResume(this);
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
	
}
