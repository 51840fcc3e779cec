/*
 * Supplies the built-in filter choices through one shared instance: getInst creates the
 * EffectService on first use and returns that same object afterwards. getLocalFilters builds the
 * list of FilterEffect entries, each pairing a display label with a GPUImageFilterTools filter
 * type.
 */
package com.zenrolio.mobile.camera.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效数据服务类
 */


public class EffectService {

    private static EffectService mInstance;


    /**
     * Checks for null once without the lock and again inside it, so threads racing on the first
     * call construct only one instance, and later calls skip the lock.
     */
    public static EffectService getInst() {
        if (mInstance == null) {
            synchronized (EffectService.class) {
                if (mInstance == null) {
                    mInstance = new EffectService();
                }
            }
        }
        return mInstance;
    }


    /**
     * Private so that getInst stays the only way to obtain an instance.
     */
    private EffectService() {
    }


    /**
     * 获取默认本地滤镜效果
     */
    public List<FilterEffect> getLocalFilters() {
        // A fresh list is built on every call, so a caller may reorder or trim it without
        // affecting later calls. Its order is the display order: fifteen entries, with the
        // unfiltered NORMAL entry first at index 0.
        List<FilterEffect> filterEffects = new ArrayList<FilterEffect>();
        filterEffects.add(new FilterEffect("原始", GPUImageFilterTools.FilterType.NORMAL, 0));
        filterEffects.add(new FilterEffect("暧昧", GPUImageFilterTools.FilterType.ACV_AIMEI, 0));
        filterEffects.add(new FilterEffect("淡蓝", GPUImageFilterTools.FilterType.ACV_DANLAN, 0));
        filterEffects.add(new FilterEffect("蛋黄", GPUImageFilterTools.FilterType.ACV_DANHUANG, 0));
        filterEffects.add(new FilterEffect("复古", GPUImageFilterTools.FilterType.ACV_FUGU, 0));
        filterEffects.add(new FilterEffect("高冷", GPUImageFilterTools.FilterType.ACV_GAOLENG, 0));
        filterEffects.add(new FilterEffect("怀旧", GPUImageFilterTools.FilterType.ACV_HUAIJIU, 0));
        filterEffects.add(new FilterEffect("胶片", GPUImageFilterTools.FilterType.ACV_JIAOPIAN, 0));
        filterEffects.add(new FilterEffect("可爱", GPUImageFilterTools.FilterType.ACV_KEAI, 0));
        filterEffects.add(new FilterEffect("落寞", GPUImageFilterTools.FilterType.ACV_LOMO, 0));
        filterEffects.add(new FilterEffect("加强", GPUImageFilterTools.FilterType.ACV_MORENJIAQIANG, 0));
        filterEffects.add(new FilterEffect("暖心", GPUImageFilterTools.FilterType.ACV_NUANXIN, 0));
        filterEffects.add(new FilterEffect("清新", GPUImageFilterTools.FilterType.ACV_QINGXIN, 0));
        filterEffects.add(new FilterEffect("日系", GPUImageFilterTools.FilterType.ACV_RIXI, 0));
        filterEffects.add(new FilterEffect("温暖", GPUImageFilterTools.FilterType.ACV_WENNUAN, 0));
        return filterEffects;
    }


}
