/*
 * Holds only the FilterType enum, the filter kinds a FilterEffect can name.
 */
package com.zenrolio.mobile.camera.util;

/**
 * 滤镜类型
 */
public class GPUImageFilterTools {

    public enum FilterType {
        NORMAL, ACV_AIMEI, ACV_DANLAN, ACV_DANHUANG, ACV_FUGU, ACV_GAOLENG, ACV_HUAIJIU, ACV_JIAOPIAN,
        ACV_KEAI, ACV_LOMO, ACV_MORENJIAQIANG, ACV_NUANXIN, ACV_QINGXIN, ACV_RIXI, ACV_WENNUAN
    }
}
