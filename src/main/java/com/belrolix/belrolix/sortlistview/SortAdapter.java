/*
 * Adapter for the brand list that shows each name, with a letter header above the first row of
 * each sort letter. A header appears wherever a row's letter differs from the row before it. One
 * header per letter therefore needs a list already sorted in PinyinComparator order.
 * getPositionForSection lets a caller jump to a letter's first row.
 */
package com.belrolix.belrolix.sortlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.BrandInfo;

import java.util.List;

/**
 * 品牌列表的Adapter: 每行是品牌名，首字母变化的行上面显示字母分组
 */
public class SortAdapter extends BaseAdapter {

	private List<BrandInfo> list;
	private Context mContext;
	private CharacterParser characterParser = CharacterParser.getInstance();

	public SortAdapter(Context mContext, List<BrandInfo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 数据变化时(如过滤)更新列表
	 */
	public void updateListView(List<BrandInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (view == null) {
			view = View.inflate(mContext, R.layout.item_sort_brand, null);
			holder = new ViewHolder();
			holder.tvLetter = (TextView) view.findViewById(R.id.tv_sort_letter);
			holder.tvName = (TextView) view.findViewById(R.id.tv_sort_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// 该字母第一次出现的行显示字母
		String letter = getLetter(position);
		// Row 0 always gets a header. For example, letters A, A, B show headers at rows 0 and 2.
		// Both letters are recomputed through pinyin on every call.
		if (position == 0 || !letter.equals(getLetter(position - 1))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(letter);
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvName.setText(list.get(position).getName());
		return view;
	}

	private String getLetter(int position) {
		return characterParser.getSortLetter(list.get(position).getName());
	}

	/**
	 * 分组的字母(char)第一次出现的位置，没有时返回-1
	 */
	public int getPositionForSection(int section) {
		// section is a char code such as 'B' (66), compared with the first character of each row's
		// letter. The scan is linear and converts every name it passes.
		for (int i = 0; i < getCount(); i++) {
			if (getLetter(i).charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		TextView tvLetter;
		TextView tvName;
	}
}
