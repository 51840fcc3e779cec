/*
 * Holds app-wide settings read from JSON, such as site name, version, an upgrade flag, a service
 * phone number and several URLs. Unknown properties are ignored.
 */
package com.zenrolio.mobile.my.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemParams implements Serializable {
    public String sitename;
    public String prod_version;
    public String version_note;
    public boolean must_upgrade;
    public String teamusers_num;
    public String kf_phone;
    public String alipay_notifyurl;
    public String share_logo;
    public String shop_inviteurl;
    public String fenqi_url;
}
