/*
 * Brand catalogue response with a result code, message, an update string and a LetterList that
 * sorts BrandInfo entries into a hot list and per-initial lists.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class BrandListInfo {

	public int result;
	public String errmsg;
	public String update;

	public LetterList list;

	/**
	 * Only the initials declared as fields can be held; a brand group under any other letter, such
	 * as E or P, has no slot here.
	 */
	public class LetterList {

		public List<BrandInfo> hot;
		public List<BrandInfo> A;
		public List<BrandInfo> B;
		public List<BrandInfo> C;
		public List<BrandInfo> D;
		public List<BrandInfo> F;
		public List<BrandInfo> G;
		public List<BrandInfo> H;
		public List<BrandInfo> J;
		public List<BrandInfo> K;
		public List<BrandInfo> L;
		public List<BrandInfo> M;
		public List<BrandInfo> N;
		public List<BrandInfo> O;
		public List<BrandInfo> Q;
		public List<BrandInfo> R;
		public List<BrandInfo> S;
		public List<BrandInfo> T;
		public List<BrandInfo> W;
		public List<BrandInfo> X;
		public List<BrandInfo> Y;
		public List<BrandInfo> Z;

	}
}
