/*
 * Holds one coupon from JSON. img defaults to empty, so PersonCardAdapter picks a bundled image by
 * value when none is sent.
 */
package com.zenrolio.mobile.my.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuanBean implements Serializable {
    public String title;
    public String value;
    public String content;
    public int num;
    public String img="";
}
