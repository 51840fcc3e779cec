/*
 * Carries one contact's nick, logo, mobile, follow flag and user id as Strings, read by Jackson
 * with unknown JSON keys ignored.
 */
package com.zenrolio.mobile.dynamic.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactUser implements Serializable {
    /**
     "nick": "HelloWrod",
     "user_id": "20000",
     "logo": "",
     "mobile": "12345",
     "isfollowed": "0或1"
     */

    public String nick,logo,mobile,isfollowed,user_id;
}
