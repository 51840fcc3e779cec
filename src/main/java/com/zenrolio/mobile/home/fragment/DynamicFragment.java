/*
 * Builds the fitness-circle home tab. It inflates its layout, then in onViewCreated hands two
 * child pages, RecommendFragment and MuseumFragment, to the base class's initTab with the titles
 * 推荐 and 全部, and puts a camera button in the top-right corner.
 */
package com.zenrolio.mobile.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseFragment;
import com.zenrolio.mobile.camera.util.CameraManager;
import com.zenrolio.mobile.dynamic.fragment.MuseumFragment;
import com.zenrolio.mobile.dynamic.fragment.RecommendFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 健身圈界面: 推荐和全部动态两页, 右上角拍照发布
 */
public class DynamicFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_dynamic, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new RecommendFragment());
        fragments.add(new MuseumFragment());
        // Page order in the list matches the title array, so index 0 is 推荐 and index 1 is 全部. The
        // tab listener does nothing extra on a click.
        initTab(fragments, new String[]{"推荐", "全部"}, true, new OnTabChangedListener() {
            @Override
            public void onTabClick(int position) {
            }
        });

        // 发布动态
        initRightView(R.mipmap.navigation_btn_camera, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the album to publish depends on isLogin(). When it returns false, the
                // click does nothing here.
                if (isLogin()) {
                    CameraManager.getInst().openNewAlbum(getActivity());
                }
            }
        });
    }
}
