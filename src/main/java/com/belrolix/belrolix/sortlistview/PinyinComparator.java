/*
 * Orders brands by the sort letter of their names from A to Z, with "#" after every letter. Brands
 * that share a letter compare equal, so names within one letter are not ordered any further.
 */
package com.belrolix.belrolix.sortlistview;

import com.belrolix.belrolix.domain.BrandInfo;

import java.util.Comparator;

/**
 * 按品牌名拼音的首字母排序，"#"排在最后
 */
public class PinyinComparator implements Comparator<BrandInfo> {

	private CharacterParser characterParser = CharacterParser.getInstance();

	@Override
	public int compare(BrandInfo o1, BrandInfo o2) {
		String letter1 = characterParser.getSortLetter(o1.getName());
		String letter2 = characterParser.getSortLetter(o2.getName());
		if (letter1.equals("#") && !letter2.equals("#")) {
			return 1;
		}
		if (letter2.equals("#") && !letter1.equals("#")) {
			return -1;
		}
		return letter1.compareTo(letter2);
	}
}
