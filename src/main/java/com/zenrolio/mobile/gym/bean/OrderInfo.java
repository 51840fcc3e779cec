/*
 * Serializable order record that Jackson fills from JSON, ignoring unknown keys; every value,
 * prices, counts and amount included, is a public String, so any arithmetic needs parsing first.
 */
package com.zenrolio.mobile.gym.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 介绍：订单信息  bean
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderInfo implements Serializable {
	public  String verify_code;//验证码
	public  String buyer_uid;//购买者id
	public  String order_id;//订单编号
	public  String prod_price;//商品价格
	public  String pay_status;
	public  String quan_id  ;
	public  String buy_num		 ;
	public  String quan_value ;
	public  String date_created ;
	public String note;
	public String order_no;
	public String amount ;
	public String prod_id;
	public String old_price;

	public OrderInfo() {
	}
}
