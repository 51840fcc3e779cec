package com.zenrolio.mobile.bean;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * A gym in the cloud: gymr_name, gymr_address and gymr_location (an AVGeoPoint).
 */
@AVClassName("gymr")
public class gymr extends AVObject {
	public gymr() {
	}
}
