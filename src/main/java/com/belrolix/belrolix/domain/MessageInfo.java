/*
 * Paged message list: paging counters, list_total, sys_num and my_num counts, and Message entries.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class MessageInfo {

	public int result;
	public String errmsg;

	public int one_page;
	public int page;
	public int total;
	public int page_count;
	public int list_total;

	public int sys_num;
	public int my_num;

	public List<Message> list;

	/**
	 * Also used as the type of ReadMessageInfo.info, so field changes here affect both responses.
	 */
	public class Message {
		public String msg_id;
		public String uid;
		public String content;
		public String type;
		public String icon;
		public String dateline;
		public String url;
		public String readtime;
		public String item_type;
		public String item_id;

	}

}
