package com.zenrolio.mobile.comm.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Field names are matched by Jackson against the JSON keys.
 **/
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonInfo implements Serializable {
    public String var1;
    public String var2;
    public String var3;
}
