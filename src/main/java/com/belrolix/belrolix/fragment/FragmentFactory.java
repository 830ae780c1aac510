/*
 * Caches one fragment per position in a static SparseArray. A fragment is created on its first
 * request, and every later request for that position returns the same instance.
 */
package com.belrolix.belrolix.fragment;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class FragmentFactory {

	private static SparseArray<Fragment> mFragments = new SparseArray<Fragment>();
	/**
	 * 创建四大主界面Fragment
	 *@param position 
	 *@return Fragment
	 */
	public static Fragment createItemFragment(int position) {
		Fragment fragment = mFragments.get(position);
		if (fragment == null) {
			switch (position) {
			case 0:
				fragment = new ItemBeautyFragment();
				break;
			case 1:
				fragment = new ItemRepairFragment();
				break;
			case 2:
				fragment = new ItemTireFragment();
				break;
			case 3:
				fragment = new ItemAccessoriesFragment();
				break;

			default:
				break;
			}
		// Positions outside 0 to 3 store null here, so later calls for them find nothing again and
		// also return null.
		mFragments.put(position, fragment);
		}
		return fragment ;
	}
	
	
}
