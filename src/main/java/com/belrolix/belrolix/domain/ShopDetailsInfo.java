package com.belrolix.belrolix.domain;

import java.util.List;

/**
 * This is the response for one shop's detail page. By the field notes, result is 0 when the call
 * is normal; any other value is an error code, with the text in errmsg.
 */
@SuppressWarnings("unused")
public class ShopDetailsInfo {
	/**
	 * result  1  0为正常 其它为错误码
errmsg  255  错误信息
info  Object  门店信息
shop_id  10  商户ID
shop_pic  Object  门店图片
pingjia  Object  评论
shop_cate  Object  分类
	 */
	
	public int result;
	public String errmsg;
	
	public Shop info;  //门店信息
	public String shop_id;
	
	public List<EvaluationInfo> pingjia;
	public List<Cate> shop_cate;
	public List<ShopPic> shop_pic;
	
	/**
	 * This is an inner, non-static class, so every ShopPic instance holds a reference to an
	 * enclosing ShopDetailsInfo.
	 */
	public class ShopPic{
		public String pic_big;
	}
	
}
