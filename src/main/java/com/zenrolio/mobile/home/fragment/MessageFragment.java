package com.zenrolio.mobile.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseFragment;
import com.zenrolio.mobile.comm.api.NoticeApi;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.message.bean.NoticeBean;
import com.zenrolio.mobile.message.fragment.NoticeFragment;
import com.zenrolio.mobile.message.fragment.PrivateLetterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 */
public class MessageFragment extends BaseFragment {

    private BroadcastReceiver notificationReceiver;
    private int currentIndex;
    private PrivateLetterFragment privateLetterFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_message, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<Fragment> fragments = new ArrayList<>();
        privateLetterFragment = new PrivateLetterFragment();
        fragments.add(privateLetterFragment);
        fragments.add(new NoticeFragment());
        initTab(fragments, new String[]{getString(R.string.private_letter), getString(R.string.notice)}, true, new OnTabChangedListener() {
            @Override
            public void onTabClick(int i) {
                currentIndex = i;
                if(i == 1){
                    showUnreadTv2(false);
                }
            }
        });

        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getStringExtra("msg.type") != null){
                    switch (intent.getStringExtra("msg.type")) {
                        case "chat.msg":
                            int count = intent.getIntExtra("msg.count", 0);
                            if(count > 0){
                                showUnreadTv1(true);
                            }else {
                                showUnreadTv1(false);
                            }
                            break;
                        case "notification":
                            if(currentIndex != 1){
                                showUnreadTv2(true);
                            }

                            NoticeApi api = new NoticeApi();
                            api.setNoticeListListener(0, 20, new OnListListener<NoticeBean>() {
                                @Override
                                public void onList(boolean success, List<NoticeBean> data, int code, String message) {
                                    if(success){
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("refresh.notice.list"));
                                    }
                                }

                                @Override
                                public void onError(String error) {

                                }
                            });


                            break;
                    }
                }

                if(intent.getAction().equals("broadcast.notification.click")){
                    int page = intent.getIntExtra("page", 1);
                    switchTab(page);
                }
            }
        };


        IntentFilter intentFilter = new IntentFilter("broadcast.notification.click");
        intentFilter.addAction("broadcast.notification");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notificationReceiver, intentFilter);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationReceiver);
    }
}
