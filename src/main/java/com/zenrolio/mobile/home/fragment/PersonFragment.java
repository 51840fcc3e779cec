/*
 * Shows the current user's profile page with counters, a daily check-in button and shortcut rows,
 * and switches to a guest view when no user id is stored. onCreateView inflates the layout, and
 * initView binds the views, registers the broadcast receiver and wires the click handlers;
 * onViewCreated then sets the title, fills the views from CommData through setData and hooks the
 * host MainActivity so that onUserInfo fetches coupons. The user field is shared: setData
 * overwrites it from CommData and the click handlers read its user_id at click time. A receiver
 * for the "broadcast" action either shows the guest view or refreshes, and onDestroy unregisters
 * it.
 */
package com.zenrolio.mobile.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseFragment;
import com.zenrolio.mobile.base.BaseFragmentActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.dynamic.activity.DynamicListActivity;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.home.bean.User;
import com.zenrolio.mobile.my.activity.ActiveActivity;
import com.zenrolio.mobile.my.activity.CalendarActivity;
import com.zenrolio.mobile.my.activity.FeedbackActivity;
import com.zenrolio.mobile.my.activity.FollowerActivity;
import com.zenrolio.mobile.my.activity.LocationActivity;
import com.zenrolio.mobile.my.activity.MyQRCodeActivity;
import com.zenrolio.mobile.my.activity.PersonCardActivity;
import com.zenrolio.mobile.my.activity.PersonSettingActivity;
import com.zenrolio.mobile.my.activity.SelectLoginActivity;
import com.zenrolio.mobile.my.bean.QuanBean;
import com.zenrolio.mobile.my.manager.PersonalManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的信息界面
 */
public class PersonFragment extends BaseFragment {

    /**
     * Replaced by a fresh UserApi on each coupon fetch and each check-in, so the field only keeps
     * the latest request's object.
     */
    private UserApi api;
    private ImageView iv_person;
    private TextView tv_name;
    private TextView tv_age;
    private TextView tv_post_num;
    private TextView tv_following;
    private TextView tv_follower;
    private TextView tv_person_check;
    private TextView tv_person_activity;
    private TextView tv_person_like;
    private RelativeLayout rl_setting;
    private RelativeLayout rl_feedback, rl_release;
    private RelativeLayout rl_following;
    private RelativeLayout rl_follower;
    private RelativeLayout rl_liked;
    private RelativeLayout rl_bound_gym;
    private RelativeLayout rl_calendar;
    private TextView tv_bound;
    /**
     * Rewritten by setData from CommData and by the receiver from its Intent; every click handler
     * below reads user.user_id when clicked, so setData must have run with a logged-in user.
     */
    private User user;
    private LinearLayout ll_bound_gym;
    private ImageView iv_card;
    private TextView tv_card;
    private RelativeLayout rl_active;
    private TextView tv_master;
    private RelativeLayout rl_card;
    /**
     * Never changed in this class, so the coupon request always asks for page 0.
     */
    private int currentPage = 0;
    private List<QuanBean> quanBeans = new ArrayList<>();
    private boolean isBroad = false;
    private TextView tv_quan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_person, container, false);
        // initView uses the view field assigned just above, so the inflate must come first;
        // initView also registers the receiver, once per created view.
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Precondition: the fragment was created with an arguments Bundle, otherwise
        // getArguments() is null and this throws; a missing "title" key gives a null title.
        setTitle(getArguments().getString("title"));
        // Runs after initView so all views are bound and their click listeners set, because
        // setOnClickListener makes a view clickable again and setData must have the last word on
        // the check-in button.
        setData();

        // The QR-code button is added only when a user id is stored; guests get no right-side
        // button.
        if(!TextUtils.isEmpty(CommData.getInstance().getMyId())){
            initRightView(R.mipmap.navigation_btn_code, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intentActivity(MyQRCodeActivity.class);
                }
            });
        }

        ((MainActivity)getActivity()).setOnTabChangedListener(new BaseFragmentActivity.OnTabChangedListener() {
            @Override
            public void onStartLocal() {

            }

            @Override
            public void onStopLocal() {

            }

            // The host must be MainActivity or the cast above throws ClassCastException; of the
            // three callbacks only onUserInfo does any work, reloading the coupon label.
            @Override
            public void onUserInfo() {
                getQuan();
            }
        });
    }

    /**
     * Fetches page currentPage of the user's coupons; on success an empty list shows the no-coupon
     * text and any non-empty list shows one fixed coupon label whatever its size, while a failed
     * result or onError leaves tv_quan as it was.
     */
    private void getQuan(){
        api = new UserApi();

        api.setOnQuanListener(new OnDataListener<List<QuanBean>>() {
            @Override
            public void onData(boolean success, List<QuanBean> data, int code, String message) {
                if (success){
                    if (data.size() == 0){
                        tv_quan.setText("无优惠券");
                    }else {
                        tv_quan.setText("优惠券200元");
                    }
                }
            }

            @Override
            public void onError(String error) {

            }

        });
        api.getPersonQuan(currentPage);
    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    //广播接收者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered on the host activity rather than locally, so any broadcast with this
            // action sent through the system reaches it; the filter already limits the action and
            // this check repeats it.
            if (intent.getAction().equals("broadcast")) {
                user = (User) intent.getSerializableExtra("user");
                String flag = intent.getStringExtra("flag");
                // Flag "1" wins over any user extra and shows the guest view; otherwise a user
                // extra with a non-empty user_id triggers a refresh. Example: flag null and
                // user_id "42" refreshes, while flag null with an empty user_id or no user does
                // nothing.
                if (flag != null && "1".equals(flag)) {
                    scan();
                } else if (user != null && !TextUtils.isEmpty(user.user_id)) {
                    isBroad = true;
                    // setData reads the user again from CommData and overwrites the field, so the
                    // extra's User only decides whether this refresh happens.
                    setData();
                }
            }
        }
    };

    //注册广播
    public void registerBoradcastReceiver() {
        // Only the exact action string "broadcast" is matched; senders must use it for the
        // receiver above to fire.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("broadcast");
        //注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);

    }

    private void initView() {
        // Registration happens before any view lookup; onDestroy holds the matching unregister.
        registerBoradcastReceiver();
        iv_person = view.findViewById(R.id.iv_person);
        tv_name = view.findViewById(R.id.tv_name);
        tv_age = view.findViewById(R.id.tv_age);
        tv_post_num = view.findViewById(R.id.tv_post_num);
        tv_following = view.findViewById(R.id.tv_following);
        tv_follower = view.findViewById(R.id.tv_follower);
        tv_person_check = view.findViewById(R.id.tv_person_check);
        tv_person_activity = view.findViewById(R.id.tv_person_activity);
        tv_person_like = view.findViewById(R.id.tv_person_like);
        rl_setting = view.findViewById(R.id.rl_setting);
        rl_feedback = view.findViewById(R.id.rl_feedback);
        rl_release = view.findViewById(R.id.rl_ta_post);
        rl_follower = view.findViewById(R.id.rl_follower);
        rl_liked = view.findViewById(R.id.rl_liked);
        rl_bound_gym = view.findViewById(R.id.rl_bound_gym);
        rl_calendar = view.findViewById(R.id.rl_calendar);
        tv_bound = view.findViewById(R.id.tv_bound);
        ll_bound_gym = view.findViewById(R.id.ll_bound_gym);
        iv_card = view.findViewById(R.id.iv_card);
        tv_card = view.findViewById(R.id.tv_card);
        rl_active = view.findViewById(R.id.rl_active);
        tv_master = view.findViewById(R.id.tv_master);
        rl_card = view.findViewById(R.id.rl_card);
        tv_quan = view.findViewById(R.id.tv_quan);
        // Check-in button: logged-in users send a check-in and others go to login. setData later
        // sets its clickable state, which disables it once today_checked is true.
        ll_bound_gym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    checkin();
                } else {
                    startActivity(new Intent(getActivity(), SelectLoginActivity.class));
                    // Login opens as a new activity and the host activity finishes, so it leaves
                    // the back stack; every handler below follows this same pattern.
                    getActivity().finish();
                }
            }
        });
        // Looked up here, next to its listener, rather than with the other rows above.
        rl_following = view.findViewById(R.id.rl_following);
        rl_following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Intent intent = new Intent();
                    intent.putExtra("id", user.user_id);
                    // The following list here and the followers list below both open
                    // FollowerActivity and differ only in the flag extra ("" here, "0" there) and
                    // the title.
                    intent.putExtra("flag", "");
                    intent.putExtra("title", "关注列表");
                    intentActivity(FollowerActivity.class, intent);
                } else {
                    startActivity(new Intent(getActivity(), SelectLoginActivity.class));
                    getActivity().finish();
                }
            }
        });
        rl_follower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Intent intent = new Intent();
                    intent.putExtra("id", user.user_id);
                    intent.putExtra("flag", "0");
                    intent.putExtra("title", "我的粉丝");
                    intentActivity(FollowerActivity.class, intent);
                } else {
                    startActivity(new Intent(getActivity(), SelectLoginActivity.class));
                    getActivity().finish();
                }
            }
        });
        rl_liked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Intent intent = new Intent();
                    intent.putExtra("title", "我赞过的");
                    intent.putExtra("id", user.user_id);
                    // Only the liked list sets flag_is_self; the release list below sends the same
                    // id without it.
                    intent.putExtra("flag_is_self", true);
                    intentActivity(DynamicListActivity.class, intent);
                } else {
                    startActivity(new Intent(getActivity(), SelectLoginActivity.class));
                    getActivity().finish();
                }
            }
        });

        rl_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    intentActivity(FeedbackActivity.class);
                } else {
                    startActivity(new Intent(getActivity(), SelectLoginActivity.class));
                    getActivity().finish();
                }
            }
        });
        rl_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    intentActivity(PersonSettingActivity.class);
                } else {
                    startActivity(new Intent(getActivity(), SelectLoginActivity.class));
                    getActivity().finish();
                }
            }
        });

        rl_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Intent intent = new Intent();
                    intent.putExtra("title", "我的发布");
                    intent.putExtra("id", user.user_id);
                    intentActivity(DynamicListActivity.class, intent);
                } else {
                    startActivity(new Intent(getActivity(), SelectLoginActivity.class));
                    getActivity().finish();
                }
            }
        });

        rl_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    intentActivity(CalendarActivity.class);
                } else {
                    startActivity(new Intent(getActivity(), SelectLoginActivity.class));
                    getActivity().finish();
                }
            }
        });

        tv_bound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Intent intent = new Intent();
                    // Opens the location screen with flag "1", the only extra this row sends.
                    intent.putExtra("flag", "1");
                    intentActivity(LocationActivity.class, intent);
                } else {
                    startActivity(new Intent(getActivity(), SelectLoginActivity.class));
                    getActivity().finish();
                }
            }
        });

        rl_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    intentActivity(ActiveActivity.class);
                } else {
                    startActivity(new Intent(getActivity(), SelectLoginActivity.class));
                    getActivity().finish();
                }
            }
        });

        rl_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    intentActivity(PersonCardActivity.class);
                } else {
                    startActivity(new Intent(getActivity(), SelectLoginActivity.class));
                    getActivity().finish();
                }
            }
        });
    }

    //设置数据
    private void setData() {
        // Logged-in state is decided by the stored id, not by user being null, so a non-empty id
        // requires CommData.getUser() to return a user, or the lines below throw
        // NullPointerException.
        user = CommData.getInstance().getUser();
        if (!TextUtils.isEmpty(CommData.getInstance().getMyId())) {
            tv_name.setText(user.nick);
            tv_age.setText(user.age);
            // Sex "1" shows the male icon at the left of the age and "2" the female icon; any
            // other value, null included, clears the icon.
            if ("1".equals(user.sex)) {
                tv_age.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_person_man), null, null, null);
            } else if ("2".equals(user.sex)) {
                tv_age.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_person_women), null, null, null);
            } else {
                tv_age.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // Counters are shown as the raw strings received; a null field gives an empty
            // TextView.
            tv_post_num.setText(user.num_posts);
            tv_following.setText(user.followings);
            tv_follower.setText(user.followers);
            tv_person_check.setText(user.checkins);
            tv_person_activity.setText(user.activities);
            tv_person_like.setText(user.likes);
            IRequest.displayAvatar(iv_person, user.logo);

            // Once checked in today, the button turns orange, shows iv_card and stops taking
            // clicks; otherwise the selector background is used, iv_card is hidden and clicks are
            // enabled again.
            if (user.today_checked) {
                ll_bound_gym.setBackgroundResource(R.drawable.title_orange);
                iv_card.setVisibility(View.VISIBLE);
                tv_card.setText("已打卡");
                ll_bound_gym.setClickable(false);
            } else {
                ll_bound_gym.setBackgroundResource(R.drawable.selector_attention);
                iv_card.setVisibility(View.GONE);
                tv_card.setText("打卡");
                ll_bound_gym.setClickable(true);
            }

            // The gym-binding row shows when gym_id is null, empty or "0", and hides for any other
            // value such as "17".
            if (user.gym_id == null || TextUtils.isEmpty(user.gym_id) || "0".equals(user.gym_id)) {
                rl_bound_gym.setVisibility(View.VISIBLE);
            } else {
                rl_bound_gym.setVisibility(View.GONE);
            }
            // Only verify_type "0" hides the tv_master badge; any other value, null included,
            // shows it.
            if ("0".equals(user.verify_type)) {
                tv_master.setVisibility(View.GONE);
            } else {
                tv_master.setVisibility(View.VISIBLE);
            }
        } else {
            // Guest branch: only the name and the check-in button are reset; the counters, avatar
            // and other views keep whatever they last showed.
            tv_name.setText("游客");
            ll_bound_gym.setBackgroundResource(R.drawable.title_orange);
            iv_card.setVisibility(View.GONE);
            tv_card.setText("加入健身范");
            ll_bound_gym.setClickable(true);
        }
    }

    //显示游客状态
    private void scan() {
        // Same guest display as the else branch of setData, but it does not read CommData, so it
        // applies even while an id is still stored.
        tv_name.setText("游客");
        ll_bound_gym.setBackgroundResource(R.drawable.title_orange);
        iv_card.setVisibility(View.GONE);
        tv_card.setText("加入健身范");
        ll_bound_gym.setClickable(true);
    }

    //打卡
    private void checkin() {
        // On success the button switches to the checked-in look without a new setData call, and
        // PersonalManager.getMyInfoData is called with the host activity; a failed result shows
        // nothing, and onError toasts the error text.
        api = new UserApi();
        api.checkin(new OnDataListener<String>() {
            @Override
            public void onData(boolean success, String data, int code, String message) {
                if (success) {
                    ll_bound_gym.setBackgroundResource(R.drawable.title_orange);
                    iv_card.setVisibility(View.VISIBLE);
                    tv_card.setText("已打卡");
                    PersonalManager.getMyInfoData(getActivity());
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on initView having registered it, and getActivity() must
        // still return the host here.
        super.onDestroy();
        //取消注册的广播
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
