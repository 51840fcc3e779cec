/*
 * String helpers that turn request parameters into a GET URL and format a distance in metres for
 * display.
 */
package com.zenrolio.mobile.comm.utils;

import com.zenrolio.mobile.comm.volley.RequestParams;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

/**
 * 将以？结尾地地址参数转为“？”后面地参数
 */
public class StringUtil {

    /**
     * Appends "?", then key=value& for each entry in key-set order with the values UTF-8
     * URL-encoded, then cuts the last character. Example: "a" with {x:"1 2"} gives "a?x=1+2"; with
     * no parameters the "?" is cut, giving "a".
     */
    public static String paramsToUrl(String url, RequestParams params){
        url += "?";
        Map<String, String> paramsList = params.getParams();
        Set<String> keys = paramsList.keySet();
        try {
            for (String key : keys) {
                String param = key + "=" + URLEncoder.encode(paramsList.get(key), "UTF-8") + "&";
                url += param;
            }
            url = url.substring(0, url.length() - 1);
        } catch (UnsupportedEncodingException e) {
            url = url.substring(0, url.length() - 1);
            e.printStackTrace();
        }
        return url;
    }


    /**
     * 将米转换为KM
     */
    public static String millsToKmills(String mills){
        // Below 1000 the integer is shown in metres; otherwise it is divided by 1000 and rounded
        // half-up to one decimal. Example: "999" gives "999m", "1250" gives "1.3km", "2000" gives
        // "2.0km"; null or a non-integer such as "1.5" keeps "未知".
        String result = "未知";
        try {
            int intMills = Integer.valueOf(mills).intValue();
            if(intMills < 1000){
                result = intMills + "m";
            }else{
                double km = Double.valueOf(mills).doubleValue();
                BigDecimal bigDecimal = new BigDecimal(km / 1000);
                result = String.valueOf(bigDecimal
                        .setScale(1, BigDecimal.ROUND_HALF_UP)
                        .doubleValue()
                        + "km");

            }
        } catch (NumberFormatException e) {

        }
            return result;
    }

}
