/*
 * Shows one post in detail: a header with the author, image, text and liker avatars, a comment
 * list below it, and a comment bar. initData first fills the header from the serialized Dynamic in
 * the intent. It then starts three loads: the post detail, which replaces dynamicInfo and redraws
 * the header, the liked users and the comment list. Listeners registered in onCreate and
 * initHeader write responses into shared fields (likeUsers, commentList, dynamicInfo) and refresh
 * the views. Like and follow taps update dynamicInfo and the intent's Dynamic together, and
 * onDestroy broadcasts that Dynamic so list screens can resync. Tapping another user's comment
 * sets a reply target in authorId/commentId, and any scroll clears it.
 */
package com.zenrolio.mobile.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseActivity;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.DynamicApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.comm.bean.DialogParams;
import com.zenrolio.mobile.comm.utils.DisplayUtil;
import com.zenrolio.mobile.comm.utils.FileUtil;
import com.zenrolio.mobile.comm.utils.FullyGridLayoutManager;
import com.zenrolio.mobile.comm.utils.TimeUtils;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.comm.volley.VolleyErrorHelper;
import com.zenrolio.mobile.comm.widget.CircleImageView;
import com.zenrolio.mobile.comm.widget.DialogFromBottom;
import com.zenrolio.mobile.comm.widget.DialogRemind;
import com.zenrolio.mobile.dynamic.adapter.CommentAdapter;
import com.zenrolio.mobile.dynamic.bean.Comment;
import com.zenrolio.mobile.dynamic.bean.DynamicInfo;
import com.zenrolio.mobile.dynamic.utils.PackageUtil;
import com.zenrolio.mobile.dynamic.utils.SaveFileUtil;
import com.zenrolio.mobile.dynamic.utils.ShareUtil;
import com.zenrolio.mobile.home.MainActivity;
import com.zenrolio.mobile.home.bean.Author;
import com.zenrolio.mobile.home.bean.Dynamic;
import com.zenrolio.mobile.home.bean.User;
import com.zenrolio.mobile.my.activity.FollowerActivity;
import com.zenrolio.mobile.my.activity.PersonSettingActivity;
import com.easemob.easeui.ui.EaseShowBigImageActivity;
import com.easemob.util.DensityUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 动态详情界面
 */

public class DynamicInfoActivity extends BaseActivity implements PlatformActionListener {

    //动态实体类
    private Dynamic                dynamic;
    //头部视图
    private View                   header;
    /**
     * Header views are looked up once in initHeader. commentTv is the exception: it comes from the
     * activity layout beside the input, not from the header.
     */
    private TextView               nameTv, timeTv, dynamicContentTv, zanNumTv, commentNumTv, attendTv;
    private TextView               commentTv;
    private ImageView              likeIv, dynamicIv, avatarIv, zanIv;
    private LinearLayout           followUsersLl, commentLl;
    /**
     * A square of width/12 pixels with 10px margins, shared by every liker avatar and by the count
     * view. For example, a 1080px-wide screen gives 90x90 avatars.
     */
    private LinearLayout.LayoutParams avatarParams;
    /**
     * 点赞用户信息
     */
    private List<Author>           likeUsers    = new ArrayList<>();
    private EditText               commentEt;
    /**
     * 点赞头像最多显示数
     */
    private static final int       LIKE_USER_SIZE = 6;
    /**
     * The number of likers beyond the six shown, worked out from the total count the liked-users
     * response carries. A total of 10 gives 4, and a total of 3 gives 0 rather than -3.
     */
    private int hideUserSize;
    private CommentAdapter         adapter;
    /**
     * The adapter is given this same list instance, so responses clear and refill it in place
     * instead of assigning a new list.
     */
    private List<Comment>          commentList  = new ArrayList<>();
    private RecyclerView           recyclerViewComments;
    private boolean                isEdshow     = true;
    private DynamicApi             api;
    /**
     * The post id read from the intent. It keys the detail, liked-users, comment-list and comment
     * requests.
     */
    private String                 id;
    /**
     * Starts as an empty object, so null checks on its fields work before the detail response
     * arrives. getDynamicInfo then replaces it with the fetched result.
     */
    private DynamicInfo            dynamicInfo = new DynamicInfo();
    /**
     * Path of the image offered by "save". It is first set from the intent's Dynamic and then
     * overwritten by the detail response.
     */
    private String                 filePath;
    //跳转举报界面请求码
    private static final int       REQUEST_INPUT = 10031;
    //回复人id
    private String                 authorId      = "";
    //评论id
    private String                 commentId     = "";
    private TranslateAnimation     animation;
    //是否正在动画
    private boolean                isAnimating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_info);
        setTitle(getString(R.string.dynamic_info));
        //后退
        initGoBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInput(commentEt);
                finish();
            }
        });
        initRightView();

        // api and adapter must exist before initData runs. initHeader hands the header to the
        // adapter and registers listeners on api.
        api = new DynamicApi();
        recyclerViewComments = (RecyclerView) findViewById(R.id.recyclerView_comments);
        commentEt = (EditText) findViewById(R.id.et_comment);
        adapter = new CommentAdapter(this, commentList);
        recyclerViewComments.setLayoutManager(new FullyGridLayoutManager
                (this, 1));
        recyclerViewComments.setAdapter(adapter);
        // Hides the keyboard while the list moves. Every change of scroll state also drops any
        // pending reply target, so the next comment goes to the post itself.
        recyclerViewComments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Clearing authorId and commentId to empty strings is what turns a reply back into
                // a plain comment when the comment button sends it.
                commentEt.setHint("输入想说的...");
                authorId = "";
                commentId = "";
            }

            @Override
            public void onScrolled(RecyclerView v, int dx, int dy) {
                super.onScrolled(v, dx, dy);
                closeInput(commentEt);
                int top = DensityUtil.dip2px(DynamicInfoActivity.this,48);
            }
        });
        commentLl = (LinearLayout) findViewById(R.id.ll_comment);
        // The two list listeners below are registered after initData has issued its requests. They
        // handle only responses delivered after this point.
        initData(getIntent());

        //点赞用户
        api.setOnLikeUserListener(new OnListListener<Author>() {
            @Override
            public void onList(boolean isSuccess, List<Author> data, int errorCode, String
                    errorReason) {
                if (isSuccess) {
                    // likeUsers is replaced even when data is null. In that case initLikeUser
                    // draws nothing, because it checks for null first.
                    likeUsers = data;
                    if (data!=null){
                        int target = Integer.valueOf(errorReason);
                        hideUserSize = target - LIKE_USER_SIZE < 0 ? 0 : target - LIKE_USER_SIZE;
                    }
                    initLikeUser();
                }
            }

            @Override
            public void onError(String code) {
            }
        });

        //获取评论信息响应
        api.setOnCommendListListener(new OnListListener<Comment>() {
            @Override
            public void onList(boolean isSuccess, List<Comment> data, int errorCode, String
                    errorReason) {
                if (isSuccess) {
                    commentList.clear();
                    // Refills the adapter's own list, then asks it to redraw. errorReason carries
                    // the comment count text shown in the header.
                    commentList.addAll(data);
                    adapter.notifyDataSetChanged();
                    commentNumTv.setText(errorReason);
                }
            }

            @Override
            public void onError(String code) {

            }
        });
    }

    /**
     * Puts the "more" icon in the title bar. It opens the same bottom sheet that a long press on
     * the image opens.
     */
    private void initRightView() {
        initRightView(R.mipmap.ic_more_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initRightDialog();
            }
        });
    }

    /**
     * A new bottom sheet is built on every call. It holds five share targets in its header row,
     * then save and report, and also delete when the post belongs to the current user. Each action
     * dismisses the sheet itself.
     */
    private void initRightDialog() {
        //弹出底部分享框
        final DialogFromBottom dialog = new DialogFromBottom(this);
        dialog.initHeader(
                new DialogParams(PackageUtil.getShareIcon(this, "weibo"), new View.OnClickListener
                        () {
                    @Override
                    public void onClick(View v) {
                        //微博分享
                        ShareUtil.shareDynamicInfo(dynamicInfo, SinaWeibo.NAME,DynamicInfoActivity.this);
                        dialog.
                                dismiss();
                    }
                })
                , new DialogParams(PackageUtil.getShareIcon(this, "wechat"), new View
                        .OnClickListener() {
                    @Override
                    public void onClick(
                            View v) {
                        ShareUtil.shareDynamicInfo(dynamicInfo, Wechat.NAME, DynamicInfoActivity.this);
                        dialog.dismiss();
                    }
                })
                , new DialogParams(PackageUtil.getShareIcon(this, "wechat.circle"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareUtil.shareDynamicInfo(dynamicInfo, WechatMoments.NAME, DynamicInfoActivity.this);
                                dialog.dismiss();
                            }
                        })
                , new DialogParams(PackageUtil.getShareIcon(this, "qq"), new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareUtil.shareDynamicInfo(dynamicInfo, QQ.NAME, DynamicInfoActivity.this);
                        dialog.dismiss();
                    }
                })
                , new DialogParams(PackageUtil.getShareIcon(this, "qzone"), new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareUtil.shareDynamicInfo(dynamicInfo, QZone.NAME, DynamicInfoActivity.this);
                        dialog.dismiss();
                    }
                })
        );
        //保存到本地
        dialog.setDialogParams(new DialogParams
                (getString(R.string.save_location), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no image path the tap only closes the sheet. Otherwise SaveFileUtil
                        // reports back through messageHandler, which adds the image to the gallery
                        // and shows the result.
                        if (!TextUtils.isEmpty(filePath)) {
                            new SaveFileUtil(DynamicInfoActivity.this).saveFile(filePath, messageHandler);
                        }
                        dialog.dismiss();
                    }
                }), new DialogParams(getString(R.string.report), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //举报动态
                if (isLogin()) {
                    dialog.dismiss();
                    Intent intent = new Intent(DynamicInfoActivity.this, ReportActivity.class);
                    // 举报动态的作者
                    intent.putExtra("id", dynamicInfo.author.user_id);
                    startActivityForResult(intent, REQUEST_INPUT);
                }
                dialog.dismiss();
            }
        }));

        //删除动态
        if (dynamic != null && dynamic.author != null && dynamic.author.user_id!=null && CommData.getInstance().getMyId().equals(dynamic.author.user_id)) {
            dialog.addDialogParams(new DialogParams(getString(R.string.delete_dynamic),
                    R.color.red, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin()) {
                        dialog.dismiss();
                        // Deletion needs a second confirmation. Only the "next" button sends the
                        // delete request, using the post_id of the intent's Dynamic.
                        final DialogRemind alertDialog = new DialogRemind(DynamicInfoActivity.this);
                        //弹出提示框
                        alertDialog.initParams(R.mipmap.popover_ico_user, getString(R.string
                                        .delete_alert),
                                new DialogParams(getString(R.string.cancel),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                            }
                                        }),
                                new DialogParams(getString(R.string.next), new View
                                        .OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                        api.deleteDynamic(dynamic.post_id, new
                                                OnDataListener<String>() {
                                                    @Override
                                                    public void onData(boolean isSuccess, String data, int errorCode,
                                                                       String errorReason) {
                                                        if (isSuccess) {
                                                            //跳转到首页
                                                            Intent intent = new Intent
                                                                    (DynamicInfoActivity
                                                                            .this, MainActivity.class);
                                                            // The server message in errorReason is handed to the
                                                            // home screen as the "r" extra.
                                                            intent.putExtra("r", errorReason);
                                                            startActivity(intent);
                                                            //更新界面
                                                            intent.setAction("broadcast.refresh.dynamic.status");
                                                            LocalBroadcastManager.getInstance
                                                                    (DynamicInfoActivity.this)
                                                                    .sendBroadcast(intent);
                                                            finish();
                                                        } else {
                                                            showTopToast(R.mipmap
                                                                    .ic_pop_error,errorReason,null,0,null);
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(String code) {
                                                        showTopToast(R.mipmap
                                                                .ic_pop_error, code, null, 0, null);
                                                    }
                                                });
                                    }
                                }));
                        alertDialog.show();
                    }
                    dialog.dismiss();
                }
            }));
        }
    }

      /**
     * 数据初始化
     */
    private void initData(Intent intent) {
        id = intent.getStringExtra("id");
        dynamic = (Dynamic) intent.getSerializableExtra("dynamic");
        initHeader();
        getDynamicInfo(id);
        //获取点赞数据
        api.getLikedUser(id);
        api.getCommendList(id, String.valueOf(20));
        if (dynamic!=null){
            filePath = dynamic.image;
        }
    }

    /**
     * The first call inflates the header, finds its views and registers all click and API
     * listeners once. Each later call, from onNewIntent, reuses them and only refreshes the like
     * icon and the fields taken from the intent's Dynamic.
     */
    private void initHeader() {
        if (header == null) {
            header = View.inflate(this, R.layout.layout_dynamic_info_header, null);
            // Given to the adapter, so the header scrolls as part of the comment list.
            adapter.setHeader(header);
            nameTv = (TextView) header.findViewById(R.id.tv_name);
            timeTv = (TextView) header.findViewById(R.id.tv_time);
            attendTv = (TextView) header.findViewById(R.id.tv_attend);
            avatarIv = (ImageView) header.findViewById(R.id.iv_avatar);
            likeIv = (ImageView) header.findViewById(R.id.iv_like);
            dynamicIv = (ImageView) header.findViewById(R.id.iv_dynamic_pic);
            dynamicContentTv = (TextView) header.findViewById(R.id.tv_content);
            zanNumTv = (TextView) header.findViewById(R.id.tv_zan_num);
            followUsersLl = (LinearLayout) header.findViewById(R.id.ll_user_zan);
            commentTv = (TextView) findViewById(R.id.tv_comment);
            commentNumTv = (TextView) header.findViewById(R.id.tv_comment_num);
            zanIv = (ImageView) header.findViewById(R.id.iv_zan);

            int width = DisplayUtil.
                    getScreenWidth(this);
            //动态图片为屏宽正方形
            RelativeLayout.LayoutParams layoutParamsBig = new RelativeLayout.LayoutParams(width,
                    width);
            // Liker avatars are a twelfth of the screen width. With six avatars plus one count
            // view, the row fills about seven twelfths of the width before margins.
            avatarParams = new LinearLayout.LayoutParams(width / 12, width / 12);
            avatarParams.setMargins(10, 10, 10, 10);
            avatarParams.gravity = Gravity.CENTER;
            dynamicIv.setLayoutParams(layoutParamsBig);

            /**
             * 作者相关信息监听
             */
            avatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转至用户信息界面
                    if (!(dynamic != null && dynamic.author != null) && dynamicInfo.author == null) {
                        return;
                    }
                    // The intent's author is preferred over the fetched one. Tapping your own
                    // avatar opens your settings instead of a profile page.
                    if ((dynamic != null && dynamic.author != null ? dynamic.author : dynamicInfo.author).user_id.equals(CommData.getInstance().getMyId())) {
                        intentActivity(PersonSettingActivity.class);
                    } else {
                        Intent intent = new Intent(DynamicInfoActivity.this, UserInfoActivity
                                .class);
                        String userId;
                        if (dynamic != null && dynamic.author != null) {
                            userId = dynamic.author.user_id;
                        } else {
                            userId = dynamicInfo.author.user_id;
                        }
                        intent.putExtra("id", userId);
                        startActivity(intent);
                    }
                }
            });

            //关注时相应效果
            attendTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle is applied to the button and to isfollowed before the request is
                    // sent. The attend listener below only shows a toast on failure. "1" means
                    // followed and "0" means not followed.
                    if (isLogin() && dynamicInfo.author != null) {
                        if ("1".equals(dynamicInfo.author.isfollowed)) {
                            attendTv.setText(getString(R.string.attend));
                            attendTv.setBackgroundResource(R.drawable.selector_attention);
                            dynamicInfo.author.isfollowed = "0";
                        } else {
                            attendTv.setText(getString(R.string.attended));
                            attendTv.setBackgroundResource(R.drawable.selector_disattention);
                            dynamicInfo.author.isfollowed = "1";
                        }
                        //同时刷新动态界面数据
                        if (dynamic != null && dynamic.author != null) {
                            // Copied into the intent's Dynamic, so the broadcast from onDestroy
                            // carries the new follow state back to the list.
                            dynamic.author.isfollowed = dynamicInfo.author.isfollowed;
                        }
                        // Sends the new state ("1" after following, "0" after unfollowing)
                        // together with the author's id.
                        api.attend(DynamicInfoActivity.this, dynamicInfo.author.user_id, dynamicInfo.author.isfollowed);
                    }
                }
            });
            //关注监听
            api.setOnAttendListener(new OnDataListener<String>() {
                @Override
                public void onData(boolean isSuccess, String data, int errorCode, String errorReason) {
                    if (!isSuccess) {
                        showTopToast(R.mipmap.ic_pop_error, null, errorReason, 0, null);
                    }
                }

                @Override
                public void onError(String code) {
                    showTopToast(R.mipmap.ic_pop_error, null, code, 0, null);
                }
            });
            //点赞监听
            likeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // liked must be non-null. Taps do nothing until a like state is known for this
                    // post.
                    if (isLogin() && dynamicInfo != null && dynamicInfo.liked !=
                            null) {
                        if ("1".equals(dynamicInfo.liked)) {
                            likeIv.setImageResource(R.mipmap.ic_like);
                            dynamicInfo.liked = "0";
                        } else {
                            likeIv.setImageResource(R.mipmap.ic_liked);
                            dynamicInfo.liked = "1";
                            // The like animation plays on the separate zanIv overlay. The listener
                            // shows the overlay while it runs and hides it again at the end.
                            Animation animation = AnimationUtils.loadAnimation
                                    (DynamicInfoActivity.this, R.anim.like);
                            zanIv.startAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    zanIv.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    zanIv.setVisibility(View.GONE);

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            if (dynamicInfo.liked.equals("1")) {
                                ((ImageView) v).setImageResource(R.mipmap.ic_liked);
                            } else {
                                ((ImageView) v).setImageResource(R.mipmap.ic_like);
                            }
                        }

                        //同步动态列表信息
                        if (dynamic != null) {
                            // Keeps the intent's Dynamic in step, so the list screen receives the
                            // new like state in onDestroy.
                            dynamic.liked = dynamicInfo.liked;
                        }
                        // The same call is made whether the tap liked or unliked the post.
                        api.likeUser(dynamicInfo.post_id);

                        //刷新点赞用户列表
                        User user =  CommData.getInstance().getUser();
                        Author author = new Author(user.user_id,user.logo);
                        refreshLikeUserView(dynamicInfo.liked,author);
                    }
                }
            });

            //点赞监听
            api.setOnLikeListener(new OnDataListener<String>() {
                @Override
                public void onData(boolean isSuccess, String data, int errorCode, String errorReason) {
                    if (!isSuccess) {
                        showTopToast(R.mipmap.ic_pop_error, null, errorReason, 0, null);
                    }
                }

                @Override
                public void onError(String code) {
                    showTopToast(R.mipmap.ic_pop_error, null, code, 0, null);
                }
            });

            //评论操作
            commentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLogin()) {
                        // The send button posts the text with the current reply target. authorId
                        // and commentId stay empty unless onAt set them. Empty input only shows a
                        // toast and keeps the keyboard open.
                        String content = commentEt.getText().toString();
                        if (!TextUtils.isEmpty(content)) {
                            api.comment(id, content, authorId, commentId);
                            commentEt.setText("");
                            closeInput(commentEt);
                        } else {
                            showTopToast(R.mipmap.ic_pop_error,null,"请输入内容",0,null);
                        }
                    }
                }
            });
            api.setOnCommentListener(new OnDataListener<String>() {
                @Override
                public void onData(boolean isSuccess, String data, int errorCode, String errorReason) {
                    // After a successful comment, the first page of 20 comments is fetched again,
                    // which also updates the count text.
                    if (isSuccess) {
                        //刷新评论列表
                        api.getCommendList(id, String.valueOf(20));
                    } else {
                        showTopToast(R.mipmap.ic_pop_error, null, errorReason, 0, null);
                    }
                }

                @Override
                public void onError(String code) {
                    showTopToast(R.mipmap.ic_pop_error, null, code, 0, null);
                }
            });
            //举报监听
            api.setOnReportListener(new OnDataListener<String>() {
                // Report results show the server message, with the ok or error icon chosen by
                // isSuccess.
                @Override
                public void onData(boolean isSuccess, String data, int errorCode, String errorReason) {
                    if (isSuccess) {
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

            // Actions raised by rows of the comment list. onName is left without behaviour.
            adapter.setOnActionListener(new CommentAdapter.OnActionListener() {
                @Override
                public void onAvatar(String id) {
                    //跳转至用户信息界面
                    if (id.equals(CommData.getInstance().getMyId())) {
                        intentActivity(PersonSettingActivity.class);
                    } else {
                        Intent intent = new Intent(DynamicInfoActivity.this, UserInfoActivity
                                .class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                }
                @Override
                public void onName(Author author) {

                }

                @Override
                public void onAt(final Comment comment) {
                    // Tapping your own comment offers to delete it. Tapping anyone else's starts a
                    // reply to it.
                    if (CommData.getInstance().getMyId().equals(comment.author.user_id)) {
                        final DialogFromBottom dialog = new DialogFromBottom(DynamicInfoActivity.this);
                        dialog.setDialogParams(new DialogParams
                                (getString(R.string.delete_comment), R.color.red,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                api.deleteComment(comment.comment_id, new OnDataListener<String>() {
                                                    @Override
                                                    public void onData(boolean isSuccess, String data,
                                                                       int errorCode, String errorReason) {
                                                        if (isSuccess) {
                                                            // After a delete, the comment list is reloaded
                                                            // rather than the row being removed locally.
                                                            api.getCommendList(id, String.valueOf
                                                                            (20));
                                                            showTopToast(R.mipmap
                                                                            .ic_pop_ok, null,
                                                                    errorReason, 0, null);
                                                        } else {
                                                            showTopToast(R.mipmap.ic_pop_error,
                                                                    null, errorReason, 0, null);
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(String code) {
                                                        showTopToast(R.mipmap.ic_pop_error,
                                                                null, code, 0, null);
                                                    }
                                                });
                                            }
                                        }));
                    } else {
                        // Opens the keyboard and stores the reply target. The "@nick" hint shows
                        // whom the next comment answers, until a scroll clears it.
                        showInput(commentEt);
                        authorId = comment.author.user_id;
                        commentId = comment.comment_id;
                        commentEt.setHint("@" + comment.author.nick);
                    }
                }
            });
        }

        // Runs on every call. Without an intent Dynamic, the icon starts unliked until the detail
        // response sets it.
        if (dynamic != null && "1".equals(dynamic.liked)) {
            likeIv.setImageResource(R.mipmap.ic_liked);
        } else {
            likeIv.setImageResource(R.mipmap.ic_like);
        }
        // Fills the header from the intent's Dynamic straight away. The detail response later
        // overwrites the image, avatar, name, like and follow state, but not the text or time.
        if (dynamic != null) {
            timeTv.setText(TimeUtils.getShowTime(dynamic.date_created));
            IRequest.display(dynamicIv, dynamic.image);
            //长按弹出分享、保存、举报框
            dynamicIv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    initRightDialog();
                    // Returning true consumes the long press, so releasing the finger does not
                    // also run the click listener below, which opens the big image.
                    return true;
                }
            });
            dynamicIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The big-image screen is given the remote image address in the "remotepath"
                    // extra.
                    intent.putExtra("remotepath", dynamic.image);
                    //查看大图
                    intentActivity(EaseShowBigImageActivity.class, intent);
                }
            });
            dynamicContentTv.setText(dynamic.content);
            if (dynamic.author != null) {
                nameTv.setText(dynamic.author.nick);
                IRequest.displayAvatar(avatarIv, dynamic.author.logo);
                // Your own post hides the follow button with INVISIBLE, which keeps its space in
                // the layout. Otherwise the button shows the author's isfollowed state.
                if ((CommData.getInstance().getUser() != null)  && dynamic.author.user_id.equals(CommData.getInstance()
                        .getUser().user_id)) {
                    attendTv.setVisibility(View.INVISIBLE);
                } else if ("1".equals(dynamic.author.isfollowed)) {
                    //"1"已关注,"0"未关注
                    attendTv.setText(getString(R.string.attended));
                    attendTv.setBackgroundResource(R.drawable.selector_disattention);
                } else {
                    attendTv.setText(getString(R.string.attend));
                    attendTv.setBackgroundResource(R.drawable.selector_attention);
                }
            }
        }
    }

    /**
     * 获取单条动态数据
     */
    private void getDynamicInfo(String id) {
        // Loads the single post with the "post/view" action and the post id. On success it
        // replaces dynamicInfo, enables the comment input, and redraws the image, avatar, name,
        // like icon and follow button from the result. On failure it shows the server or Volley
        // error message.
        RequestParams params = new RequestParams("post/view");
        params.put("id", id);
        IRequest.get(this, "https://m.app.example/index.php", DynamicInfo.class, params,
                new RequestJsonListener<DynamicInfo>() {
            @Override
            public void requestSuccess(boolean isSuccess, DynamicInfo result, String errorMessage) {
                if (isSuccess) {
                    commentEt.setEnabled(true);
                    dynamicInfo = result;
                    if (dynamicInfo.author != null && dynamic != null && dynamic.author != null) {
                        // When both sources have an author, the follow state from the intent's
                        // Dynamic replaces the fetched one. The state the list screen showed
                        // therefore wins.
                        dynamicInfo.author.isfollowed = dynamic.author.isfollowed;
                    }
                    // Saving now uses the fetched image path instead of the one from the intent.
                    filePath = result.image;
                    IRequest.display(dynamicIv, result.image);
                    IRequest.displayAvatar(avatarIv, result.author.logo);
                    nameTv.setText(result.author.nick);
                    if ("1".equals(result.liked)) {
                        likeIv.setImageResource(R.mipmap.ic_liked);
                    } else {
                        likeIv.setImageResource(R.mipmap.ic_like);
                    }
                    if ((CommData.getInstance().getUser() != null)  && result.author.user_id.equals(CommData.getInstance()
                            .getUser().user_id)) {
                        attendTv.setVisibility(View.INVISIBLE);
                    } else if ("1".equals(result.author.isfollowed)) {
                        //"1"已关注,"0"未关注
                        attendTv.setText(getString(R.string.attended));
                        attendTv.setBackgroundResource(R.drawable.selector_disattention);
                    } else {
                        attendTv.setText(getString(R.string.attend));
                        attendTv.setBackgroundResource(R.drawable.selector_attention);
                    }

                } else {
                    showTopToast(R.mipmap.ic_pop_error, null, errorMessage, 0, null);
                }
            }

            @Override
            public void requestError(VolleyError error) {
                // VolleyErrorHelper turns the network error into a message for the toast.
                showTopToast(R.mipmap.ic_pop_error, null, VolleyErrorHelper.getMessage(error,
                        DynamicInfoActivity.this), 0, null);
            }
        });
    }

    /**
     * 刷新点赞用户头像列表
     */
    private void refreshLikeUserView(String like, Author author) {
        // "1" inserts the author at the front of likeUsers without checking for duplicates. Any
        // other value removes the last entry with the same user_id. For example, ids [A, B, A]
        // with A unliked remove index 2 and leave [A, B].
        if ("1".equals(like)) {
            likeUsers.add(0,author);
        } else {
            int position = -1;
            for (int i =0;i<likeUsers.size();i++){
                if (likeUsers.get(i).user_id.equals(author.user_id)){
                    position = i;
                }
            }
            if (position >= 0) {
                likeUsers.remove(position);
            }
        }
        // The row is rebuilt from the updated list each time.
        initLikeUser();
    }

    /**
     * 点赞用户
     */
    private void initLikeUser() {
        // Rebuilds the liker row from scratch. It draws at most six avatars, then a count view
        // when a seventh entry exists. For example, 9 likers give six avatars and a "9". Exactly 6
        // likers give six avatars and no count, because the loop ends before i reaches 6.
        if(likeUsers != null){
            followUsersLl.removeAllViews();
            for (int i = 0; i < likeUsers.size(); i++) {
                // position and index both hold the same value, i. They are captured as finals for
                // the click listener.
                final int position = i;
                if (i == LIKE_USER_SIZE) {
                    TextView countTv = (TextView) View.inflate(DynamicInfoActivity.this, R.layout
                            .tv_liked_num, null);
                    countTv.setLayoutParams(avatarParams);
                    countTv.setGravity(Gravity.CENTER);
                    // The count shows the size of the local list, which can differ from the server
                    // total used for hideUserSize.
                    countTv.setText(String.valueOf(likeUsers.size()));
                    followUsersLl.addView(countTv);
                    countTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DynamicInfoActivity.this, FollowerActivity.class);
                            // The count view opens the full liker list for this post, using the
                            // "likeUserList" flag and a fixed title.
                            intent.putExtra("id", dynamicInfo.post_id);
                            intent.putExtra("title", "点赞列表");
                            intent.putExtra("flag", "likeUserList");
                            startActivity(intent);
                        }
                    });
                    break;
                }
                // Each liker avatar is a circular image loaded from the user's logo. Tapping it
                // opens settings for yourself or a profile for anyone else.
                CircleImageView avatar = new CircleImageView
                        (DynamicInfoActivity.this);
                avatar.setLayoutParams(avatarParams);
                IRequest.displayAvatar(avatar, likeUsers.get(i).logo);
                followUsersLl.addView(avatar);
                final int index = i;
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转至用户信息界面
                        if (likeUsers.get(index).user_id.equals(CommData.getInstance().getMyId())) {
                            intentActivity(PersonSettingActivity.class);
                        } else {
                            Intent intent = new Intent(DynamicInfoActivity.this, UserInfoActivity
                                    .class);
                            intent.putExtra("id", likeUsers.get(position).user_id);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * 分享结果回调
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Share callback from ShareSDK on success.
        showTopToast(R.mipmap.ic_pop_ok,null,"分享成功",0,null);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Share callback from ShareSDK on failure. Cancelling the share shows nothing.
        showTopToast(R.mipmap.ic_pop_error,null,"分享失败",0,null);
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Receives the result of SaveFileUtil. Whatever the result, it first inserts save.jpg from
     * FileUtil.ALBUM_PATH into the system gallery, and a FileNotFoundException from that is only
     * printed. It then shows msg.obj as the toast text, with the error icon when what is -1 and
     * the ok icon otherwise.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                //把图片插入到系统图库
                MediaStore.Images.Media.insertImage(getContentResolver(), FileUtil.ALBUM_PATH + "save.jpg", "title", "description");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            int r = R.mipmap.ic_pop_ok;
            if (msg.what == -1) {
                r = R.mipmap.ic_pop_error;
            }
            showTopToast(r, null, (String) msg.obj, 0, null);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The same activity is reused for a new post. initData rereads the extras, and initHeader
        // keeps the existing views because header is already set.
        initData(intent);
    }

    @Override
    protected void onDestroy() {
        // Sends the final state of the intent's Dynamic, which may be null, so list screens can
        // refresh the like and follow state changed here.
        super.onDestroy();
        //刷新动态列表界面
        Intent intent = new Intent("broadcast.refresh.dynamic.status");
        intent.putExtra("dynamic", dynamic);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the report screen shows a toast. Its text comes from the
        // "title" extra of the returned data.
        if (resultCode == RESULT_OK && requestCode == REQUEST_INPUT) {
            showTopToast(R.mipmap.ic_pop_ok,null,data.getStringExtra("title"),0,null);
        }
    }
}
