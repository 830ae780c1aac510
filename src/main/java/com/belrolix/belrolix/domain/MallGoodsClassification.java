/*
 * Id and name pair with public fields, built empty or through the two-argument constructor.
 */
package com.belrolix.belrolix.domain;

public class MallGoodsClassification {  
	
	/**
	 * ID
	 */
	public String id; 
    
	/**
	 * 該组商品名
	 */
    public String name; 
  
    public MallGoodsClassification() {  
    }  
    
    public MallGoodsClassification(String id, String name) {  
        super();  
        this.id = id;  
        this.name = name;  
    }
    
}
