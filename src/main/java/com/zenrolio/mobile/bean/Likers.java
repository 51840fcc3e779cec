/*
 * LeanCloud object subclass bound to the "Dynamic" class name, with no fields of its own. The
 * serial warning is suppressed because no serialVersionUID is declared.
 */
package com.zenrolio.mobile.bean;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

import java.io.Serializable;

@AVClassName("Dynamic")
@SuppressWarnings("serial")
public class Likers extends AVObject implements Serializable {
	}
