/*
 * Holds app-wide session and home-page data in one lazily created instance reached through
 * getInstance. Callers read and replace the IM id, room id, token, age, current user, the cached
 * recommend and museum Dynamic lists, and the two HomeBean objects. clear wipes only the lists,
 * the IM id and the user.
 */
package com.zenrolio.mobile.comm;

import com.zenrolio.mobile.home.bean.Dynamic;
import com.zenrolio.mobile.home.bean.HomeBean;
import com.zenrolio.mobile.home.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 公用数据类
 */


public class CommData {


    public String imId;

    public String roomId;

    public String token;

    /**
     * Starts at "20", and clear does not reset it.
     */
    public String age = "20";

    private static CommData instance;

    private List<Dynamic> homeRecommData = new ArrayList<Dynamic>();

    private List<Dynamic> homeMuseumData = new ArrayList<Dynamic>();

    private User user;

    public List<Dynamic> getHomeRecommData() {
        return homeRecommData;
    }

    public void setHomeRecommData(List<Dynamic> homeRecommData) {
        this.homeRecommData = homeRecommData;
    }

    public User getUser() {
        return user;
    }

    /**
     * Returns the empty string rather than null when no user is set or the user has no user_id, so
     * callers can compare or concatenate the result without a null check.
     */
    public String getMyId() {
        return user != null && user.user_id != null ? user.user_id : "";
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<Dynamic> getHomeMuseumData() {
        return homeMuseumData;
    }

    public void setHomeMuseumData(List<Dynamic> homeMuseumData) {
        this.homeMuseumData = homeMuseumData;
    }

    private HomeBean homeBeanRecommend;

    private HomeBean homeBeanMuseum;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static CommData getInstance() {
        if (instance == null) {
            instance = new CommData();
        }
        return instance;
    }

    public HomeBean getHomeBeanRecommend() {
        return homeBeanRecommend;
    }

    public void setHomeBeanRecommend(HomeBean homeBeanRecommend) {
        this.homeBeanRecommend = homeBeanRecommend;
    }

    public HomeBean getHomeBeanMuseum() {
        return homeBeanMuseum;
    }

    public void setHomeBeanMuseum(HomeBean homeBeanMuseum) {
        this.homeBeanMuseum = homeBeanMuseum;
    }

    private CommData() {
    }


    /**
     * Empties both Dynamic lists in place, so any list a caller got from the getters or passed to
     * the setters is emptied too. roomId, token, age and both HomeBean fields keep their values.
     */
    public void clear() {
        homeRecommData.clear();
        homeMuseumData.clear();
        imId = null;
        user = null;
    }
}
