/*
 * Serializable card record whose public String fields Jackson fills from JSON, skipping unknown
 * keys; it also carries an int icon resource and an int array of resource ids.
 */
package com.zenrolio.mobile.gym.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 健身房卡 bean 实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GymCard implements Serializable {
	public  String image;
	public  String prod_id;
	public  String gym_id;
	public  String title;
	public  String price;
	public  String old_price;
	public  String date_created;
	public  String view_count;
	public  String content;

	public int iconRes;   // 分类图片
	public int[] extras;  // 内容, 商品资源图片



	public GymCard() {

	}

	/**
	 * Fills only iconRes, title, extras and price and leaves every String field except those two
	 * null, for building cards in code rather than from JSON.
	 */
	public GymCard(int iconRes, String title, int[] extras, String price){
		this.iconRes = iconRes;
		this.title = title;
		this.extras = extras;
		this.price = price;
	}

}
