/*
 * Pairs a display title with a filter type and an int degree, set by the constructor.
 */
package com.zenrolio.mobile.camera.util;

/**
 * 滤镜效果
 */
public class FilterEffect {

    public String title;
    public GPUImageFilterTools.FilterType type;
    public int degree;

    public FilterEffect(String title, GPUImageFilterTools.FilterType type, int degree) {
        this.title = title;
        this.type = type;
        this.degree = degree;
    }
}
