/*
 * Shows a two-row message list seeded with placeholder rows, then queries AVOS Cloud for pending
 * join requests to the current user's corps. The request ids are kept in mListAddCorps, and their
 * count is written into the second row. Tapping that row opens one apply screen per stored id. The
 * row at index 1 is shared state between AnalogData, the query callback and the click handler.
 */
package com.zenrolio.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.adapter.MessageAdapter;
import com.zenrolio.mobile.bean.Corps;
import com.zenrolio.mobile.bean.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailsActivity extends BaseActivity {
    private MessageAdapter mAdapter;
    private ListView mListView;
    private ArrayList<Message> mList = new ArrayList<>();
    private AVObject mObject;
    private List<String> mListAddCorps = new ArrayList<>();
    @Override
    protected int getContentViewResId() {
        return R.layout.message_details_activity;
    }

    @Override
    protected void initView(View contentView) {
        // Requires a signed-in AVUser; a null from getCurrentUser throws here before the list is
        // built.
        initLeftTv(AVUser.getCurrentUser().getUsername(), getResources().getDrawable(R.drawable.btn_back));
        //线编写测试数据
        mAdapter = new MessageAdapter(this);
        // The placeholder rows must exist before loadData runs, since its callback writes into the
        // row at index 1.
        AnalogData();

        mListView = (ListView) findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is the team-message row; each stored id opens its own
                // MessageTeamApplyActivity, so three pending ids start three screens, and none
                // opens until the query has filled the list.
                if (position == 1) {
                    if(mListAddCorps.size() >0)
                    {
                        for (String corpsId : mListAddCorps)
                        {
                            Intent MessageTeam = new Intent(MessageDetailsActivity.this, MessageTeamApplyActivity.class);
                            MessageTeam.putExtra("id", corpsId);
                            startActivity(MessageTeam);
                        }
                    }
                }

            }
        });

        loadData();
    }

    /**
     * Loop of two: i = 0 gives msgType 0 with title 战队名 and subtitle "0消息内容"; i = 1 gives msgType
     * 1 with title 战队消息 and subtitle 暂无消息.
     */
    private void AnalogData() {
        for (int i = 0; i < 2; i++) {
            if (i % 2 == 0) {
                Message InfoData = new Message();
                InfoData.msgType = i % 2;
                InfoData.title = "战队名";
                InfoData.subTitle = i + "消息内容";
                InfoData.time = "刚刚";
                mList.add(InfoData);
            } else {
                Message InfoData = new Message();
                InfoData.msgType = i % 2;
                InfoData.title = "战队消息";
                InfoData.subTitle = "暂无消息";
                InfoData.time = "刚刚";
                mList.add(InfoData);
            }
        }
        mAdapter.setDataSource(mList);
    }


    /**
     * Matches Message objects addressed to this user for this corps whose content is 加入 and
     * isAgreedto is still false.
     */
    private void loadData() {
        try {
            AVUser user = AVUser.getCurrentUser();
            Corps corps = (Corps) user.getAVObject("Corps");
            // With no Corps on the user, the query is skipped and row 1 keeps 暂无消息.
            if (corps != null) {
                AVQuery<AVObject> query = new AVQuery<AVObject>("Message");
                query.whereEqualTo("for", user);
                query.whereEqualTo("corps", corps);
                query.whereEqualTo("content","加入");
                query.whereEqualTo("isAgreedto", false);
                query.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> avObjects, AVException e) {
                        // Only a successful, non-empty result updates the row; an error or no
                        // matches leaves the previous ids and text in place.
                        if (e == null && avObjects.size() > 0) {
                            mListAddCorps.clear();
                            for(AVObject avObject : avObjects){
                                mListAddCorps.add(avObject.getObjectId());
                            }
                            Message message = mList.get(1);
                            // Two pending requests, for example, set the subtitle to "2人加入战队".
                            message.subTitle = mListAddCorps.size() + "人加入战队";
                            mAdapter.setDataSource(mList);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Failures in the user lookup, the cast or the query setup are printed, and the
            // placeholder rows stay as they are.
            e.printStackTrace();
        }

    }
}
