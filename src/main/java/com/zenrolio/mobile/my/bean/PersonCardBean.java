/*
 * Holds one purchased card order from JSON and is the row model PersonCardAdapter binds. That
 * adapter reads prod_title, prod_img and pay_status, and passes the whole bean to its click
 * listener.
 */
package com.zenrolio.mobile.my.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonCardBean implements Serializable {
    public String prod_title;
    public String prod_id;
    public String order_id;
    public String prod_img;
    public String prod_price;
    public String old_price;
    public String quan_id;
    public String quan_value;
    public String prod_content;
    public String date_created;
    /**
     * Holds a status code as a string; PersonCardAdapter.payStatus turns it into a display label.
     */
    public String pay_status;
    public String order_no;
    public String amount;
    public String buyer_uid;
    public String gym_id;
    public String gym_name;
    public String verify_code;
    public String buy_num;

}
