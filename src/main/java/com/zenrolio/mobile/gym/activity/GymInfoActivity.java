/*
 * Shows one gym's detail screen: a photo carousel, opening hours, membership cards for sale,
 * avatars of interested users and a paged comment list, all drawn by GymInfoAdapter in one
 * pull-to-refresh list. The gym arrives as a serialized extra, and onCreate builds the shared
 * lists before the adapter so that each network callback can refill them and call
 * notifyDataSetChanged. The adapter calls back through the load* methods to hand over views that
 * this activity fills or keeps for later. It also calls back through the on* methods for taps.
 * Comment replies are carried in the authorId/commentId pair between onAt and the send button. A
 * local payment-success broadcast is registered in onCreate and released in onDestroy.
 */
package com.zenrolio.mobile.gym.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.DynamicApi;
import com.zenrolio.mobile.comm.api.GymApi;
import com.zenrolio.mobile.comm.api.MallApi;
import com.zenrolio.mobile.comm.api.UserApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.comm.bean.DialogParams;
import com.zenrolio.mobile.comm.utils.DisplayUtil;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.widget.CircleImageView;
import com.zenrolio.mobile.comm.widget.DialogFromBottom;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.dynamic.activity.UserInfoActivity;
import com.zenrolio.mobile.dynamic.bean.Comment;
import com.zenrolio.mobile.gym.adapter.GymInfoAdapter;
import com.zenrolio.mobile.gym.bean.GymCard;
import com.zenrolio.mobile.home.bean.Author;
import com.zenrolio.mobile.my.activity.BoundGymActivity;
import com.zenrolio.mobile.my.activity.CardInfoActivity;
import com.zenrolio.mobile.my.activity.FollowerActivity;
import com.zenrolio.mobile.my.activity.PersonSettingActivity;
import com.zenrolio.mobile.my.bean.FollowerBean;
import com.zenrolio.mobile.my.bean.Gym;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as data source and tap handler for its own adapter, so the adapter never talks to the
 * network itself.
 */
public class GymInfoActivity extends BaseActivity implements BaseConfig, GymInfoAdapter.onDataLoadListener, GymInfoAdapter.OnActionListener {
    private PullToRefreshRecyclerView refreshRecyclerView;
    private GymInfoAdapter adapter;
    /**
     * gymCardList and commentList are the same instances passed to the adapter; callbacks change
     * them in place and never replace them, so the adapter keeps seeing current data.
     */
    private List<GymCard> gymCardList;
    private List<Comment> commentList;
    private Gym gym;
    private EditText commentEt;
    private LinearLayout avatarLl;
    private TextView commentNumTv;
    /**
     * Filled by getInterestedHuman and read by initLikeUser and by the avatar click handlers,
     * which look entries up by position when tapped.
     */
    private List<FollowerBean> likeUsers = new ArrayList<>();
    private UserApi userApi;
    /**
     * Total number of interested users, taken from the errorReason field of the follower response
     * rather than from the list size.
     */
    private String interestedHumanCount;
    private DynamicApi dynamicApi;
    /**
     * Number of avatars drawn before the row ends in a count tile.
     */
    private static final int LIKE_USER_SIZE = 6;
    private List<String> pics;
    /**
     * Reply target set by onAt; empty strings mean a plain comment on the gym.
     */
    private String authorId, commentId;
    /**
     * Zero-based comment page; zero makes the next comment response replace the list, and any
     * higher page makes it append.
     */
    private int currentPage = 0;
    private MallApi mallApi;
    /**
     * Opens the bought card's details once payment succeeds; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver paySuccessReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym_info);
        refreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.recyclerView);
        refreshRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        initGoBack();
        // Reads the gym from the intent before anything else because the title, the photo split
        // and every request need its fields.
        gym = (Gym) getIntent().getSerializableExtra("gym/view");
        setTitle(gym.name);
        // Must run before the adapter is built, since it creates the lists that the adapter is
        // given.
        getTestData();
        adapter = new GymInfoAdapter(this, gymCardList, commentList);

        refreshRecyclerView.getRefreshableView().setAdapter(adapter);
        adapter.setOnActionListener(this);
        adapter.setOnDataLoadListener(this);

        mallApi = new MallApi();
        // The initial loads start in parallel, and each one refreshes the adapter on its own when
        // it answers.
        getCardList();
        getInterestedHuman();
        refreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down reloads everything from page 0; pull-up only asks for the next comment
                // page.
                currentPage=0;
                getCardList();
                getInterestedHuman();
                getCommentList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                currentPage++;
                getCommentList();
            }
        });
        // commentNumTv is set only when the adapter binds the count view through loadCommentNum,
        // and this callback writes to it.
        getCommentList();
        findViewById(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commentEt.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // The reply target is passed first and cleared afterwards, so the next send is
                    // a plain comment unless onAt runs again.
                    comment(content, authorId, commentId);
                    commentEt.setText("");
                    authorId = "";
                    commentId = "";
                    closeInput(commentEt);
                } else {
                    showTopToast(R.mipmap.ic_pop_error, null, "\u8bf7\u8f93\u5165\u5185\u5bb9", 0, null);
                }

            }
        });
        refreshRecyclerView.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change drops a pending reply: the hint returns to the default
                // and the target ids are blanked.
                commentEt.setHint("\u8f93\u5165\u60f3\u8bf4\u7684...");
                authorId = "";
                commentId = "";
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                closeInput(commentEt);
            }
        });

        // Expects an "r" message and an "order.id" extra on the broadcast, and forwards the id to
        // CardInfoActivity.
        paySuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showTopToast(R.mipmap.ic_pop_ok, intent.getStringExtra("r"), null, 0, null);
                Intent i = new Intent(GymInfoActivity.this, CardInfoActivity.class);
                i.putExtra("order.id", intent.getStringExtra("order.id"));
                startActivity(i);
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(paySuccessReceiver,new IntentFilter("broadcast.pay.success"));
    }

    private void getInterestedHuman() {
        // A new UserApi and listener are created on each call, so a pull-down never stacks
        // listeners on an old instance.
        userApi = new UserApi();
        userApi.setOnFollowingListener(new OnDataListener<List<FollowerBean>>() {
            @Override
            public void onData(boolean isSuccess, List<FollowerBean> data, int errorCode, String errorReason) {
                if (isSuccess) {
                    likeUsers.clear();
                    likeUsers.addAll(data);
                    // The count travels in errorReason; initLikeUser later shows it on the
                    // overflow tile.
                    interestedHumanCount = errorReason;
                    initLikeUser();
                    adapter.notifyDataSetChanged();
                }
                // This callback and getCommentList both end the refresh spinner on success and on
                // failure; getCardList does not.
                refreshRecyclerView.onRefreshComplete();
            }

            @Override
            public void onError(String code) {
                refreshRecyclerView.onRefreshComplete();
            }
        });
        userApi.getFollowering(gym.gym_id, "2", 0);
    }

    private void getCardList() {
        // Failures are ignored, and the card list keeps whatever it last held.
        mallApi.getProductListByGymId(gym.gym_id, "0", 0, new OnListListener<GymCard>() {
            @Override
            public void onList(boolean isSuccess, List<GymCard> data, int errorCode, String errorReason) {
                if (isSuccess) {
                    gymCardList.clear();
                    gymCardList.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String code) {

            }
        });
    }

    private void getCommentList() {
        new GymApi().getGymComment(gym.gym_id, String.valueOf(currentPage),new OnListListener<Comment>() {
            @Override
            public void onList(boolean isSuccess, List<Comment> data, int errorCode, String errorReason) {
                if (isSuccess) {
                    // Clearing only on page 0 lets pull-up append pages, while a refresh, a new
                    // comment or a deletion restarts from page 0.
                    if (currentPage==0){
                        commentList.clear();
                    }
                    commentList.addAll(data);
                    adapter.notifyDataSetChanged();
                    // As with the follower count, the total comment count arrives in errorReason
                    // and is shown with a fixed suffix.
                    commentNumTv.setText(errorReason + "\u6761\u8bc4\u8bba");
                }
                refreshRecyclerView.onRefreshComplete();
            }

            @Override
            public void onError(String code) {
                refreshRecyclerView.onRefreshComplete();
            }
        });
    }

    /**
     * Creates the shared lists and splits the gym's photo field into carousel URLs.
     */
    private void getTestData() {
        commentEt = (EditText) findViewById(R.id.et_comment);

        gymCardList = new ArrayList<>();
        commentList = new ArrayList<>();
        pics = new ArrayList<>();
        dynamicApi = new DynamicApi();
        // Splits on a literal pipe: "a.jpg|b.jpg" gives two URLs, while an empty photo field gives
        // one empty string, which loadPics checks for.
        for (int i = 0; i < gym.photo.split("\\|").length; i++) {
            pics.add(gym.photo.split("\\|")[i]);
        }
    }

    private void comment(String content, String authorId, String commentId) {
        new GymApi().comment(gym.gym_id, content, authorId, commentId, new OnDataListener<String>() {
            @Override
            public void onData(boolean isSuccess, String data, int errorCode, String errorReason) {
                if (isSuccess) {
                    // After a successful post, the list goes back to page 0 so the new comment
                    // appears in the refreshed first page.
                    currentPage = 0;
                    getCommentList();
                } else {
                    showTopToast(R.mipmap.ic_pop_error, errorReason, null, 0, null);
                }
            }

            @Override
            public void onError(String code) {
                showTopToast(R.mipmap.ic_pop_error, code, null, 0, null);
            }
        });
    }

    @Override
    public void loadPics(View view) {
        // A blank photo field yields [""] rather than an empty list, so the first entry is checked
        // too; the carousel then collapses to a 0×0 size instead of being removed.
        if (pics.size()==0 || TextUtils.isEmpty(pics.get(0))){
            view.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
        }else {
            initInfiniteIndicator((InfiniteIndicatorLayout) view);
        }
    }

    @Override
    public void loadDetails(View view) {
        ((TextView) view).setText(gym.worktime);
    }

    @Override
    public void loadCommentNum(View view) {
        // Kept so that later comment responses can update the count text.
        commentNumTv = (TextView) view;
    }

    @Override
    public void loadInterestedHuman(View view) {
        // Kept as the container that initLikeUser rebuilds after each follower response.
        avatarLl = (LinearLayout) view;
    }

    private void initInfiniteIndicator(InfiniteIndicatorLayout mDefaultIndicator) {
        // A LinkedHashMap keeps insertion order, so slides follow the photo order under keys "0",
        // "1", and so on.
        LinkedHashMap<String, String> url_maps = new LinkedHashMap<>();
        for (int i = 0; i < pics.size(); i++) {
            url_maps.put(i + "", pics.get(i));
        }
        for (String name : url_maps.keySet()) {
            DefaultSliderView textSliderView = new DefaultSliderView(this);
            textSliderView
                    .image(url_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // Tapping any slide opens BoundGymActivity for this gym with flag "2",
                            // whichever photo was shown.
                            Intent intent = new Intent();
                            intent.putExtra("gymId", gym.gym_id);
                            intent.putExtra("flag", "2");
                            intent.setClass(GymInfoActivity.this, BoundGymActivity.class);
                            GymInfoActivity.this.startActivity(intent);
                        }
                    });
            // Stores the slide's index string in its bundle under "extra".
            textSliderView.getBundle()
                    .putString("extra", name);
            mDefaultIndicator.addSlider(textSliderView);
        }
        mDefaultIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        mDefaultIndicator.startAutoScroll();
    }

    private void initLikeUser() {
        if (likeUsers != null) {
            // Each avatar is a square of one twelfth of the screen width, for example 90 px on a
            // 1080 px screen, with a 10 px margin on every side.
            int width = DisplayUtil.getScreenWidth(this) / 12;
            int margin = 10;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.setMargins(margin, margin, margin, margin);
            // The row is emptied first so that repeated refreshes do not duplicate avatars.
            avatarLl.removeAllViews();
            if (!likeUsers.isEmpty()){
                ((View)avatarLl.getParent().getParent().getParent()).setVisibility(View.VISIBLE);
                for (int i = 0; i < likeUsers.size(); i++) {
                    // Indices 0–5 become avatars; at index 6 a count tile is added and the loop
                    // stops. Nine users give six avatars and a tile, while exactly six users give
                    // six avatars and no tile.
                    if (i == LIKE_USER_SIZE) {
                        TextView countTv = (TextView) View.inflate(this, R.layout.tv_liked_num, null);
                        countTv.setLayoutParams(params);
                        countTv.setGravity(Gravity.CENTER);
                        if (!TextUtils.isEmpty(interestedHumanCount)) {
                            countTv.setText(interestedHumanCount);
                        }
                        avatarLl.addView(countTv);
                        countTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intentToInterestedHuman();
                            }
                        });
                        break;
                    } else {
                        final int position = i;
                        CircleImageView avatar = new CircleImageView(this);
                        avatar.setLayoutParams(params);
                        IRequest.displayAvatar(avatar, likeUsers.get(i).logo);
                        avatarLl.addView(avatar);
                        avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping your own avatar opens your settings; tapping anyone
                                // else's opens their profile. onAvatar applies the same rule.
                                if (likeUsers.get(position).user_id.equals(CommData.getInstance().getMyId())){
                                    intentActivity(PersonSettingActivity.class);
                                } else {
                                    Intent intent = new Intent(GymInfoActivity.this,UserInfoActivity.class);
                                    intent.putExtra("id",likeUsers.get(position).user_id);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }else {
                ((View)avatarLl.getParent().getParent().getParent()).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAvatar(String id) {
        if (id.equals(CommData.getInstance().getMyId())) {
            intentActivity(PersonSettingActivity.class);
        } else {
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }

    @Override
    public void onName(Author author) {

    }

    @Override
    public void onAt(final Comment comment) {
        // Tapping your own comment offers deletion in a bottom dialog; tapping someone else's
        // starts a reply to it.
        if (CommData.getInstance().getMyId().equals(comment.author.user_id)) {
            final DialogFromBottom dialog = new DialogFromBottom(this);
            dialog.setDialogParams(new DialogParams(getString(R.string.delete_comment), R.color.red, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dynamicApi.deleteComment(comment.comment_id, new OnDataListener<String>() {
                        @Override
                        public void onData(boolean isSuccess, String data, int errorCode, String errorReason) {
                            if (isSuccess) {
                                currentPage = 0;
                                getCommentList();
                                // On success the list reloads from page 0 and the server's message
                                // is shown.
                                showTopToast(R.mipmap.ic_pop_ok, null, errorReason, 0, null);
                            } else {
                                showTopToast(R.mipmap.ic_pop_error, null, errorReason, 0, null);
                            }
                        }

                        @Override
                        public void onError(String code) {
                            showTopToast(R.mipmap.ic_pop_error, null, code, 0, null);
                        }
                    });
                }
            }));
        } else {
            // Stores the reply target that the send button reads, and shows "@nick" as the hint.
            showInput(commentEt);
            authorId = comment.author.user_id;
            commentId = comment.comment_id;
            commentEt.setHint("@" + comment.author.nick);
        }
    }

    @Override
    public void onLocation() {
        Intent intent = new Intent();
        intent.setClass(this, GymLocationActivity.class);
        intent.putExtra("gym/view", gym);
        startActivity(intent);
    }

    @Override
    public void onCall() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + gym.phone));
        // From Android M on, the call starts only if CALL_PHONE is already granted, and otherwise
        // nothing happens; on older versions the permission is granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(intent);
            }
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onCardClick(GymCard card) {
        // Payment happens in PayOrderActivity, and its success comes back through
        // paySuccessReceiver.
        Intent intent = new Intent(GymInfoActivity.this,PayOrderActivity.class);
        intent.putExtra("gym.card", card);
        startActivity(intent);
    }

    @Override
    public void onMoreHuman() {
        intentToInterestedHuman();
    }

    private void intentToInterestedHuman() {
        // Opens the full interested-user list for this gym with flag "2", the same flag the
        // follower request uses.
        Intent intent = new Intent(this, FollowerActivity.class);
        intent.putExtra("id", gym.gym_id);
        intent.putExtra("flag", "2");
        intent.putExtra("title", "感兴趣的人");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver to match the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(paySuccessReceiver);
    }
}
