/*
 * Holds a result code, message, an int fen, three count fields alongside three string lists of
 * matching names, and MainTainType entries with name, type and logo URL.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class DetectionInfo {

	public int result;
	public String errmsg;

	public int fen;

	public int num_jiancha;
	public int num_yanzhong;
	public int num_baochi;

	public List<String> jiancha;
	public List<String> yanzhong;
	public List<String> baochi;

	public List<MainTainType> maintain_type;

	public class MainTainType {
		public String name;
		public String type;
		public String logo_url;
	}

}
