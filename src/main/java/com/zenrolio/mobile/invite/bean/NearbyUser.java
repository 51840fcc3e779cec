/*
 * Serializable, Jackson-mapped user entry with profile data, string coordinates, a distance and an
 * attached yue_id and yuetype.
 */
package com.zenrolio.mobile.invite.bean;

import com.zenrolio.mobile.my.bean.Creator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NearbyUser implements Serializable {
    public String nick;
    public String logo;
    public String user_id;
    public String is_creator;
    public String lat;//纬度
    public String lng;//经度
    public String distance;//距离
    public String yue_id ;
    public String yuetype ;
    public String sex ;
    public String age;

    /**
     * Copies nick, user id, logo, coordinates, sex and age from a creator that must not be null,
     * while is_creator and distance stay null.
     */
    public NearbyUser(Creator creator, String yue_id, String yuetype) {
        nick = creator.nick;
        user_id = creator.user_id;
        logo = creator.logo;
        lat = creator.lat;
        lng = creator.lng;
        this.yue_id = yue_id;
        sex = creator.sex;
        age = creator.age;
        this.yuetype = yuetype;
    }

    /**
     * The no-argument constructor lets Jackson create an instance before it fills the public
     * fields.
     */
    public NearbyUser() {

    }

}
