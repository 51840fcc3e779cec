/*
 * Wraps the app's feed and social server calls. Each method builds a RequestParams around a route
 * string such as "post/index", adds form fields, and sends it through IRequest as a GET or POST to
 * one shared base endpoint. Replies arrive later through Volley callbacks and are forwarded to a
 * listener. Most methods use a listener stored earlier by a matching setter, so the setter has to
 * run before the reply comes back; a few methods take the listener as an argument instead. Network
 * errors are turned into display text by VolleyErrorHelper, and the three user-list calls share
 * getUserList, which picks the stored listener by the type value.
 */
package com.zenrolio.mobile.comm.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.App;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.comm.utils.ACache;
import com.zenrolio.mobile.comm.utils.JsonUtil;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListListener;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.comm.volley.VolleyErrorHelper;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.dynamic.bean.Comment;
import com.zenrolio.mobile.home.bean.Author;
import com.zenrolio.mobile.home.bean.Dynamic;
import com.zenrolio.mobile.home.bean.HomeBean;
import com.zenrolio.mobile.home.bean.User;
import com.zenrolio.mobile.my.bean.FollowerBean;
import com.zenrolio.mobile.my.bean.Gym;
import com.zenrolio.mobile.my.manager.PersonalManager;

import java.util.List;

/**
 * One instance holds a single listener per request kind, and each setter replaces the previous
 * one, so two screens sharing an instance only hear the most recent registration.
 */
public class DynamicApi implements BaseConfig {

    /**
     * Receives pages appended by getRecommendPost, while onRecommendRefreshListener receives the
     * first page from refreshRecommendPost, so a screen can tell a reload from a load-more.
     */
    private OnListListener<Dynamic> onRecommendListener;
    private OnListListener<Dynamic> onRecommendRefreshListener;
    private OnListListener<Dynamic> onResumeListener;
    private OnDataListener<String> onAttendListener;
    private OnDataListener<String> onLikeListener;
    private OnDataListener<String> onCommentListener;
    private OnDataListener<String> onReportListener;
    /**
     * Filled in by getUserList replies whose type is "2", together with onFoundUserListener.
     */
    private OnListListener<User> onRecommendUserListener;
    private OnListListener<Dynamic> onViewpagerListener;
    /**
     * Filled in by getUserList replies whose type is "4", which is what getNearByMaster normally
     * sends.
     */
    private OnListListener<User> onNearByMaster;
    private OnListListener<User> onFoundUserListener;
    private OnListListener<Dynamic> onUserDymanic;
    /**
     * Receives only the first-page reload from refreshUserDynamic, kept apart from onUserDymanic,
     * which gets paged profile results.
     */
    private OnListListener<Dynamic> onRefreshUserDynamicListener;
    private OnListListener<Dynamic> onGymDymanic;
    private OnListListener<Author> onLikeUserListener;
    private OnListListener<Comment> onCommendListListener;


    /**
     * Posts to the "post/create" route with the text and the image string as given, and hands the
     * raw response string to the caller's RequestListener without parsing it; this method uploads
     * no file itself.
     */
    public void publishMedia(String imgUrl, String content, RequestListener requestListener) {
        RequestParams requestParams = new RequestParams("post/create");
        requestParams.put("content", content);
        requestParams.put("image", imgUrl);
        IRequest.post(App.context, "https://m.app.example/index.php", requestParams, requestListener);
    }


    //首页推荐数据
    public void setOnRecommendListener(OnListListener<Dynamic> onRecommendListener) {
        this.onRecommendListener = onRecommendListener;
    }

    //更新首页推荐数据
    public void setOnRecommendRefreshListener(OnListListener<Dynamic> onRecommendRefreshListener) {
        this.onRecommendRefreshListener = onRecommendRefreshListener;
    }

    /**
     * Reloads the recommended feed from the start, with page "0", pagesize 20 and all "1", and
     * delivers the result to onRecommendRefreshListener.
     */
    public void refreshRecommendPost() {
        RequestParams requestParams = new RequestParams("post/index");
        requestParams.put("pagesize", String.valueOf(20));
        requestParams.put("page", "0");
        requestParams.put("all", "1");
        IRequest.get(App.context, "https://m.app.example/index.php", requestParams, new RequestListener() {
            @Override
            public void requestSuccess(String t) {
                HomeBean homeBean = (HomeBean) JsonUtil.getObject(t, HomeBean.class);
                // The reply is parsed into a HomeBean, and success means result equals the string
                // "1"; any other value is passed as false, but items and the server message are
                // still forwarded, and the count argument is 0.
                onRecommendRefreshListener.onList(homeBean.result.equals("1"), homeBean.items, 0, homeBean.message);
            }

            @Override
            public void requestError(VolleyError error) {
                onRecommendRefreshListener.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }

    //添加首页推荐数据
    public void getRecommendPost(String page) {
        RequestParams requestParams = new RequestParams("post/index");
        requestParams.put("pagesize", String.valueOf(20));
        requestParams.put("page", page);
        requestParams.put("all", "1");
        IRequest.get(App.context, "https://m.app.example/index.php", requestParams, new RequestListener() {
            @Override
            public void requestSuccess(String t) {
                HomeBean homeBean = (HomeBean) JsonUtil.getObject(t, HomeBean.class);
                // The parsed reply goes to onRecommendListener, which must have been set before
                // the response arrives.
                onRecommendListener.onList(homeBean.result.equals("1"), homeBean.items, 0, homeBean.message);
            }

            @Override
            public void requestError(VolleyError error) {
                onRecommendListener.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }

    public void setOnResumeListener(OnListListener<Dynamic> onResumeListener) {
        this.onResumeListener = onResumeListener;
    }

    /**
     * Differs from the recommend calls only in sending all "0", so the same HomeBean parsing fills
     * a separate feed for onResumeListener.
     */
    public void getResumePost() {
        RequestParams requestParams = new RequestParams("post/index");
        requestParams.put("pagesize", String.valueOf(20));
        requestParams.put("page", "0");
        requestParams.put("all", "0");
        IRequest.get(App.context, "https://m.app.example/index.php", requestParams, new RequestListener() {
            @Override
            public void requestSuccess(String t) {
                HomeBean homeBean = (HomeBean) JsonUtil.getObject(t, HomeBean.class);
                onResumeListener.onList(homeBean.result.equals("1"), homeBean.items, 0, homeBean.message);
            }

            @Override
            public void requestError(VolleyError error) {
                onResumeListener.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }



    //关注／取关
    public void setOnAttendListener(OnDataListener<String> onAttendListener) {
        this.onAttendListener = onAttendListener;
    }

    /**
     * Follows or unfollows the user with the given id on behalf of the current user from CommData;
     * status is passed through as the "action" field.
     */
    public void attend(final Context context, String id, String status) {
        RequestParams requestParams = new RequestParams("userfriend/follow");
        requestParams.put("user_id", CommData.getInstance().getUser().user_id);
        requestParams.put("to_user_id", id);
        requestParams.put("action", status);
        // This overload passes String.class, so RequestJsonListener hands back an already decoded
        // success flag, payload and message instead of raw text.
        IRequest.post(App.context, "https://m.app.example/index.php", String.class, requestParams, new RequestJsonListener<String>() {
            @Override
            public void requestSuccess(boolean isSuccess, String t, String message) {
                // On success the caller's own profile data is reloaded through PersonalManager
                // before the listener runs, so counts shown elsewhere can pick up the new follow
                // state.
                if (isSuccess) {
                    PersonalManager.getMyInfoData(context);
                }
                // The null check makes a listener optional here: attend can be called without
                // registering one.
                if (onAttendListener != null) {
                    onAttendListener.onData(isSuccess, t, 0, message);
                }
            }

            @Override
            public void requestError(VolleyError error) {
                if (onAttendListener != null) {
                    onAttendListener.onError(VolleyErrorHelper.getMessage(error, App.context));
                }
            }
        });
    }

    //点赞
    public void setOnLikeListener(OnDataListener<String> onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    /**
     * Sends the given id to the "post/like" route and reports the decoded result to
     * onLikeListener.
     */
    public void likeUser(String id) {
        RequestParams requestParams = new RequestParams("post/like");
        requestParams.put("id", id);
        IRequest.post(App.context, "https://m.app.example/index.php", String.class, requestParams, new RequestJsonListener<String>() {
            @Override
            public void requestSuccess(boolean isSuccess, String t, String message) {
                onLikeListener.onData(isSuccess, t, 0, message);
            }

            @Override
            public void requestError(VolleyError error) {
                onLikeListener.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }

    //评论
    public void setOnCommentListener(OnDataListener<String> onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    /**
     * Creates a comment on the post. Null or empty atId and commentId are left out, because
     * TextUtils.isEmpty is true for both. For example, a top-level comment passes null for both,
     * and a reply passes the target user id and comment id.
     */
    public void comment(String id, String content, String atId,String commentId) {
        RequestParams requestParams = new RequestParams("comment/create");
        requestParams.put("post_id", id);
        requestParams.put("content", content);
        if(!TextUtils.isEmpty(atId)){
            requestParams.put("at_userid", atId);
        }
        if(!TextUtils.isEmpty(commentId)){
            requestParams.put("at_commentid", commentId);
        }
        IRequest.post(App.context, "https://m.app.example/index.php", String.class, requestParams, new RequestJsonListener<String>() {
            @Override
            public void requestSuccess(boolean isSuccess, String t, String message) {
                onCommentListener.onData(isSuccess, t, 0, message);
            }

            @Override
            public void requestError(VolleyError error) {
                onCommentListener.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }

    //动态举报
    public void setOnReportListener(OnDataListener<String> onReportListener) {
        this.onReportListener = onReportListener;
    }

    /**
     * Files a report: var1 "post" marks what kind of thing is reported and var2 carries its id,
     * next to the report text and image string.
     */
    public void reportDynamic(String content, String image, String id) {
        RequestParams requestParams = new RequestParams("report/create");
        requestParams.put("content", content);
        requestParams.put("image", image);
        requestParams.put("var1", "post");
        requestParams.put("var2", id);
        IRequest.post(App.context, "https://m.app.example/index.php", String.class, requestParams, new RequestJsonListener<String>() {
            @Override
            public void requestSuccess(boolean isSuccess, String t, String message) {
                onReportListener.onData(isSuccess, t, 0, message);
            }

            @Override
            public void requestError(VolleyError error) {
                onReportListener.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }


    //推荐大咖
    public void setOnRecommendUserListener(OnListListener<User> onRecommendUserListener) {
        this.onRecommendUserListener = onRecommendUserListener;
    }

    /**
     * Asks for 3 users with type "2" and sort_type "2" and no location. The reply reaches every
     * non-null listener of onRecommendUserListener and onFoundUserListener.
     */
    public void getRecommendUser() {
        getUserList("2", "3", "2", null, null);
    }

    //Viewpager
    public void setOnViewpagerListener(OnListListener<Dynamic> onViewpagerListener) {
        this.onViewpagerListener = onViewpagerListener;
    }

    /**
     * Loads the "post/indexad" list with no parameters, decoding each item as a Dynamic, and
     * forwards it to onViewpagerListener.
     */
    public void getViewpagerData() {
        RequestParams requestParams = new RequestParams("post/indexad");
        IRequest.get(App.context, "https://m.app.example/index.php", Dynamic.class, requestParams, new RequestJsonListListener<Dynamic>() {
            @Override
            public void requestSuccess(boolean isSuccess, List<Dynamic> users, String message) {
                onViewpagerListener.onList(isSuccess, users, 0, message);
            }

            @Override
            public void requestError(VolleyError error) {
                onViewpagerListener.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }

    //附近大咖
    public void setOnNearByMaster(OnListListener<User> onNearByMaster) {
        this.onNearByMaster = onNearByMaster;
    }

    /**
     * Passes its arguments straight to getUserList; with type "4" the reply lands in
     * onNearByMaster, which must be set first.
     */
    public void getNearByMaster(String type, String pagesize, String sort_type, String lat, String lng) {
        getUserList(type, pagesize, sort_type, lat, lng);
    }


    //推荐大咖
    public void setOnFoundUserListener(OnListListener<User> onFoundUserListener) {
        this.onFoundUserListener = onFoundUserListener;
    }

    /**
     * Same query as getRecommendUser but with a page size of 20, so both type "2" listeners get
     * the larger list.
     */
    public void getFoundUser() {
        getUserList("2", String.valueOf(20), "2", null, null);
    }

    //获取用户数据
    public void getUserList(final String type, String pagesize, String sort_type, String lat, String lng) {
        RequestParams requestParams = new RequestParams("user/index");
        requestParams.put("type", type);
        requestParams.put("pagesize", pagesize);
        requestParams.put("sort_type", sort_type);
        requestParams.put("with_posts", "1");
        if (!TextUtils.isEmpty(lat)) {
            requestParams.put("lat", lat);
        }
        if (!TextUtils.isEmpty(lng)) {
            requestParams.put("lng", lng);
        }
        IRequest.get(App.context, "https://m.app.example/index.php", User.class, requestParams, new RequestJsonListListener<User>() {
            @Override
            public void requestSuccess(boolean isSuccess, List<User> users, String message) {
                // Type "2" replies go to both registered listeners. For example, getRecommendUser
                // returning 3 users also delivers those 3 users to onFoundUserListener if it is
                // set.
                if (type.equals("2")) {
                    if (onRecommendUserListener != null) {
                        onRecommendUserListener.onList(isSuccess, users, 0, message);
                    }
                    if (onFoundUserListener != null) {
                        onFoundUserListener.onList(isSuccess, users, 0, message);
                    }
                }
                // Type "4" replies go only to onNearByMaster; other type values reach no listener
                // on success.
                if (type.equals("4")) {
                    onNearByMaster.onList(isSuccess, users, 0, message);
                }
            }

            @Override
            public void requestError(VolleyError error) {
                if (type.equals("2")) {
                    if (onRecommendUserListener != null) {
                        onRecommendUserListener.onError(VolleyErrorHelper.getMessage(error, App.context));
                    }
                    if (onFoundUserListener != null) {
                        onFoundUserListener.onError(VolleyErrorHelper.getMessage(error, App.context));
                    }
                }
                // Errors are routed by the same type rules as successes, so a listener registered
                // for one type never sees another type's failure, except that type "2" errors
                // reach both of its listeners.
                if (type.equals("4")) {
                    onNearByMaster.onError(VolleyErrorHelper.getMessage(error, App.context));
                }
                // For type "3", only the error path reports anything, and it reports to
                // onFoundUserListener.
                if (type.equals("3")) {
                    onFoundUserListener.onError(VolleyErrorHelper.getMessage(error, App.context));
                }
            }
        });
    }

    //定位获取附近场馆
    private void getLocationNear() {
        RequestParams requestParams = new RequestParams("gym/bypos");
    }

    //获取个人主页
    public void setOnUserDymanic(OnListListener<Dynamic> onUserDymanic) {
        this.onUserDymanic = onUserDymanic;
    }

    /**
     * Loads a profile's posts from the route given in url, 24 per page. The id is compared with
     * the "id" string kept in ACache under the app cache directory to decide which filter to send.
     */
    public void getUserDynamic(Context context, String id, String page, String url) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.put("pagesize", String.valueOf(24));
        requestParams.put("page", page);
        //判断是否是自己的主页以及自己还是其他痛用户
        if (id.equals(ACache.get(context.getCacheDir()).getAsString("id")) && url.equals("post/relpost")) {
            requestParams.put("type", "0");
        } else if (id.equals(ACache.get(context.getCacheDir()).getAsString("id")) && url.equals("post/index")) {
            requestParams.put("my", "1");
        } else {
            requestParams.put("other_uid", id);
        }
        IRequest.get(App.context, "https://m.app.example/index.php", Dynamic.class, requestParams, new RequestJsonListListener<Dynamic>() {
            @Override
            public void requestSuccess(boolean isSuccess, List<Dynamic> users, String message) {
                onUserDymanic.onList(isSuccess, users, 0, message);
            }

            @Override
            public void requestError(VolleyError error) {
                onUserDymanic.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }

    //获取指定用户的动态
    public void getUserDynamic(String id, String page) {
        RequestParams requestParams = new RequestParams("post/index");
        requestParams.put("pagesize", String.valueOf(24));
        requestParams.put("page", page);
        requestParams.put("other_uid", id);
        IRequest.get(App.context, "https://m.app.example/index.php", Dynamic.class, requestParams, new RequestJsonListListener<Dynamic>() {
            @Override
            public void requestSuccess(boolean isSuccess, List<Dynamic> users, String message) {
                onUserDymanic.onList(isSuccess, users, 0, message);
            }

            @Override
            public void requestError(VolleyError error) {
                onUserDymanic.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }

    //刷新个人主页
    public void setOnRefreshUserDynamicListener(OnListListener<Dynamic> onRefreshUserDynamicListener) {
        this.onRefreshUserDynamicListener = onRefreshUserDynamicListener;
    }

    //刷新
    public void refreshUserDynamic(String id, String url) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.put("pagesize", String.valueOf(24));
        requestParams.put("page", "0");
        requestParams.put("other_uid", id);
        IRequest.get(App.context, "https://m.app.example/index.php", Dynamic.class, requestParams, new RequestJsonListListener<Dynamic>() {
            @Override
            public void requestSuccess(boolean isSuccess, List<Dynamic> users, String message) {
                onRefreshUserDynamicListener.onList(isSuccess, users, 0, message);
            }

            @Override
            public void requestError(VolleyError error) {
                onRefreshUserDynamicListener.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }

    //场馆详情页
    public void setOnGymDymanic(OnListListener<Dynamic> onGymDymanic) {
        this.onGymDymanic = onGymDymanic;
    }

    /**
     * 获取场馆的动态
     * @param gymId
     * @param page
     */
    public void getGymDynamic(String gymId, int page) {
        RequestParams requestParams = new RequestParams("post/index");
        requestParams.put("gym_id", gymId);
        requestParams.put("pagesize", String.valueOf(24));
        requestParams.put("page", "" + page);
        IRequest.get(App.context, "https://m.app.example/index.php", Dynamic.class, requestParams, new RequestJsonListListener<Dynamic>() {
            @Override
            public void requestSuccess(boolean isSuccess, List<Dynamic> users, String message) {
                onGymDymanic.onList(isSuccess, users, 0, message);
            }

            @Override
            public void requestError(VolleyError error) {
                onGymDymanic.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }

    //获取点赞的用户
    public void setOnLikeUserListener(OnListListener<Author> onLikeUserListener) {
        this.onLikeUserListener = onLikeUserListener;
    }
    /**
     * Fetches likers of a post from "post/likerlist" with no page field, decoding each entry as an
     * Author for onLikeUserListener.
     */
    public void getLikedUser(String id){
        RequestParams requestParams = new RequestParams("post/likerlist");
        requestParams.put("id", id);
        IRequest.get(App.context, "https://m.app.example/index.php", Author.class, requestParams, new RequestJsonListListener<Author>() {
            @Override
            public void requestSuccess(boolean isSuccess, List<Author> users, String message) {
                onLikeUserListener.onList(isSuccess, users, 0, message);
            }

            @Override
            public void requestError(VolleyError error) {
                onLikeUserListener.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }

    //获取评论
    public void setOnCommendListListener(OnListListener<Comment> onCommendListListener) {
        this.onCommendListListener = onCommendListListener;
    }
    /**
     * Queries "comment/index" for the post and decodes each item as a Comment. The second argument
     * is sent as the pagesize field, and no page field is sent.
     */
    public void getCommendList(String id, String nextPage){
        RequestParams requestParams = new RequestParams("comment/index");
        requestParams.put("post_id", id);
        requestParams.put("pagesize", nextPage);
        IRequest.get(App.context, "https://m.app.example/index.php", Comment.class, requestParams, new RequestJsonListListener<Comment>() {
            @Override
            public void requestSuccess(boolean isSuccess, List<Comment> users, String message) {
                onCommendListListener.onList(isSuccess, users, 0, message);
            }

            @Override
            public void requestError(VolleyError error) {
                onCommendListListener.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }
    /**
     * Sends the same "post/like" request as likeUser, but both callbacks are empty, so the caller
     * gets no result or error.
     */
    public void  likeDynamic(String id){
        RequestParams requestParams = new RequestParams("post/like");
        requestParams.put("id", id);
        IRequest.post(App.context, "https://m.app.example/index.php", String.class, requestParams, new RequestJsonListener<String>() {
            @Override
            public void requestSuccess(boolean isSuccess, String t, String message) {

            }

            @Override
            public void requestError(VolleyError error) {

            }
        });
    }

    //点赞列表
    public void getUserLikeList(String id,String page,final OnListListener<FollowerBean> listener){
        RequestParams requestParams = new RequestParams("post/likerlist");
        requestParams.put("id", id);
        requestParams.put("page", page);
        IRequest.get(App.context, "https://m.app.example/index.php", FollowerBean.class, requestParams, new RequestJsonListListener<FollowerBean>() {
            @Override
            public void requestSuccess(boolean isSuccess, List<FollowerBean> users, String message) {
                listener.onList(isSuccess, users, 0, message);
            }

            @Override
            public void requestError(VolleyError error) {
                listener.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }

    /**
     * 获取附近场馆
     * @param lat 纬度
     * @param lng 经度
     * @param listListener
     */
    public void getNearByGym(String lat,String lng,final OnListListener<Gym> listListener){
        RequestParams requestParams = new RequestParams("gym/bypos");
        requestParams.put("lat", lat);
        requestParams.put("lng", lng);
        IRequest.post(App.context, "https://m.app.example/index.php", Gym.class, requestParams, new RequestJsonListListener<Gym>() {

            @Override
            public void requestSuccess(boolean isSuccess, List<Gym> users, String message) {
                listListener.onList(isSuccess,users,0,message);
            }

            @Override
            public void requestError(VolleyError error) {
                listListener.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }

    /**
     * 删除动态
     * @param postId 帖子ID
     * @param listener
     */
    public void deleteDynamic(String postId, final OnDataListener<String> listener){
        RequestParams requestParams = new RequestParams("post/delete");
        requestParams.put("id", postId);
        IRequest.post(App.context, "https://m.app.example/index.php", String.class, requestParams, new RequestJsonListener<String>() {
            @Override
            public void requestSuccess(boolean isSuccess, String t, String message) {
                listener.onData(isSuccess,t,0,message);
            }

            @Override
            public void requestError(VolleyError error) {
                listener.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }

    /**
     * 删除评论
     * @param commentId 评论ID
     * @param listener 返回监听
     */
    public void deleteComment(String commentId, final OnDataListener<String> listener){
        RequestParams requestParams = new RequestParams("comment/delete");
        requestParams.put("id", commentId);
        IRequest.post(App.context, "https://m.app.example/index.php", String.class, requestParams, new RequestJsonListener<String>() {
            @Override
            public void requestSuccess(boolean isSuccess, String t, String message) {
                listener.onData(isSuccess,t,0,message);
            }

            @Override
            public void requestError(VolleyError error) {
                listener.onError(VolleyErrorHelper.getMessage(error, App.context));
            }
        });
    }


}
