package com.zenrolio.mobile.invite.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON fields are ignored; absent fields stay null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class View_User implements Serializable {
    public String retValue;
    public String message;
    public String result;


}
