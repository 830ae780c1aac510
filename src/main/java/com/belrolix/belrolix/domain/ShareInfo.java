/*
 * Holds a result code, message and a Share block with title, text, image and link.
 */
package com.belrolix.belrolix.domain;

public class ShareInfo {

	public int result;
	public String errmsg;

	public Share share;

	public class Share {
		public String title;
		public String txt;
		public String images;
		public String newsurl;
	}

}
