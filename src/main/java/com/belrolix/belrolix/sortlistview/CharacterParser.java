/*
 * Turns text into toneless lowercase pinyin through pinyin4j and reduces a name to one upper-case
 * sort letter. SortAdapter and PinyinComparator both call getSortLetter, so list headers and sort
 * order always use the same letter. One shared instance holds the output format, which the private
 * constructor sets once.
 */
package com.belrolix.belrolix.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音(交给pinyin4j)
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		// 小写、不带声调，ü写成v
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 把一段文字转成拼音，汉字取第一个读音，其他字符原样保留。例如"奥迪A4"得到"aodiA4"
	 */
	public String getSelling(String chinese) {
		StringBuilder buffer = new StringBuilder();
		// A null argument throws NullPointerException here, and an empty string yields "".
		for (char c : chinese.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// 上面的格式组合是有效的，不会发生
			}
			// Characters with no reading, such as Latin letters or digits, come back null or empty
			// and are copied unchanged. For a character with several readings, only the first is
			// kept.
			if (pinyins != null && pinyins.length > 0) {
				buffer.append(pinyins[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	/**
	 * 排序用的首字母: 拼音的第一个字母(大写)，不是字母时为"#"
	 */
	String getSortLetter(String name) {
		String pinyin = getSelling(name);
		// Trace: "奥迪A4" gives "aodiA4", so "A". "4S店" starts with "4", which fails the [A-Z] test
		// below and becomes "#". An empty name gives "#" directly.
		String letter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
		return letter.matches("[A-Z]") ? letter : "#";
	}
}
