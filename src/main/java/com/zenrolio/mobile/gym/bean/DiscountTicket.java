/*
 * Serializable record of one discount ticket that Jackson fills from JSON, ignoring unknown keys,
 * with every value held as a public String.
 */
package com.zenrolio.mobile.gym.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscountTicket implements Serializable {

    public String quan_id;
    public String quan_value;

    public String expire_date;
    public String quan_type;
    public String used_status;
    public String date_created;

    public DiscountTicket() {

    }


}
