/*
 * Serializable holder for a text item with two display flags; isChoose is set by no constructor,
 * so it starts false.
 */
package com.zenrolio.mobile.comm.bean;

import java.io.Serializable;

public class CommContent implements Serializable {

    public String content;
    public boolean showArrow;
    public boolean isChoose;

    public CommContent(String content, boolean showArrow) {
        this.content = content;
        this.showArrow = showArrow;
    }

    public CommContent(String content) {
        this.content = content;
    }

    public CommContent() {
        super();
    }
}
