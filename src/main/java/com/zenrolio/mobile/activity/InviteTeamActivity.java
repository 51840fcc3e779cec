/*
 * Shows a team screen with a header image, a pull-to-refresh list backed by DynamicTAdapter and an
 * invite label, plus a popup menu opened from the title bar's right button. isJoin decides both
 * the popup's text mode and whether the invite label shows. The activity itself handles the
 * popup's button clicks.
 */
package com.zenrolio.mobile.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.adapter.DynamicTAdapter;
import com.zenrolio.mobile.widget.SelectPicPopupWindow;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshListView;

public class InviteTeamActivity extends BaseActivity implements
        View.OnClickListener {

    private SelectPicPopupWindow menuWindow;
    private ImageView mProfileHeadIv;
    private PullToRefreshListView mInviteTeamLv;
    private TextView mInviteTeamTv;

    private DynamicTAdapter mAdapter;
    /**
     * Starts false, so initView shows the invite label and sets the menu's text mode to false.
     */
    private boolean isJoin = false;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_invite_team;
    }

    @Override
    protected void initView(View contentView) {
        initLeftTv("地图", getResources().getDrawable(R.drawable.btn_back));
        initRight("", getResources().getDrawable(R.drawable.btn_more));
        mProfileHeadIv = (ImageView) findViewById(R.id.profile_head_iv);
        mInviteTeamLv = (PullToRefreshListView) findViewById(R.id.invite_team_lv);
        mInviteTeamTv = (TextView) findViewById(R.id.invite_team_tv);
        mAdapter = new DynamicTAdapter(this);
        mInviteTeamLv.setAdapter(mAdapter);

        menuWindow = new SelectPicPopupWindow(this);
        // The activity is the popup's click listener, so onClick receives the menu button ids.
        menuWindow.setOnInnerItemClickListener(this);
        if (this.isJoin) {
            this.menuWindow.setTextMenu(true);
            mInviteTeamTv.setVisibility(View.GONE);
        } else {
            this.menuWindow.setTextMenu(false);
            mInviteTeamTv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onRightClickAction() {
        super.onRightClickAction();

        // Uses the title bar's right control as the anchor and places the popup at the bottom
        // centre of the window.
        menuWindow.showAtLocation((View) findViewById(R.id.right_tv), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Both menu buttons only close the popup; other ids are ignored.
        switch (v.getId()) {
            case R.id.btn_menu_1:
                menuWindow.dismiss();
                break;
            case R.id.btn_menu_2:
                menuWindow.dismiss();
                break;
            default:
                break;
        }
    }
}
