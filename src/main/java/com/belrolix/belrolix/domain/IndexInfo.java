/*
 * Holds a result code, message and four lists: top pictures, navigation entries and two TuiJian
 * lists.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class IndexInfo {

	public int result;
	public String errmsg;

	public List<TopPic> top_pic;
	public List<Navigation> nav;
	public List<TuiJian> tui1;
	public List<TuiJian> tui2;

	public class Navigation {
		public String title;
		public String images;
		public String newsurl;
		public String item_type;
		public String item_id;
	}

	/**
	 * Carries the same link fields as Navigation and TopPic plus txt and price; the three types
	 * share no common supertype beyond Object, so each is handled separately.
	 */
	public class TuiJian {
		public String title;
		public String images;
		public String newsurl;
		public String item_type;
		public String item_id;
		public String txt;
		public String price;
	}

	public class TopPic {
		public String title;
		public String images;
		public String newsurl;
		public String item_type;
		public String item_id;
	}

}
