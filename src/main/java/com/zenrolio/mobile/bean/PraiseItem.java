package com.zenrolio.mobile.bean;

/**
 * 
 * 点赞用户的实体类
 * 
 **/
public class PraiseItem {
}
