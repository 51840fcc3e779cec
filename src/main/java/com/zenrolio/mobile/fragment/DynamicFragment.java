/*
 * Shows the pull-to-refresh post feed for the stored user's gym, one post per row, and opens the
 * camera or publish screens from it. onCreateView sizes the header images, wires the listeners and
 * loads page 0. loadData reads the first stored FanUser and queues a Volley GET that includes the
 * gym id. Its response callback appends rows to dynamics and signals handl, which binds the list
 * to the adapter and closes the refresh indicator. A pull-down starts a fresh list at page 0, and
 * a pull-up appends the next page to the existing rows.
 */
package com.zenrolio.mobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVUser;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.activity.PublishDynamicActivity;
import com.zenrolio.mobile.adapter.DynamicTAdapter;
import com.zenrolio.mobile.bean.Dynamic;
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.camera.CameraAty;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFragment extends Fragment implements AdapterView.OnItemClickListener{

    boolean isCloseRefresh = false;
    /**
     * Display order is an optional header row (type "1", page 0 only) followed by one type "0" row
     * per post. A pull-down replaces the list, and every successful response appends to it.
     */
    List<Dynamic> dynamics = new ArrayList<Dynamic>();
    ImageView image1,image2,image3;
    AVUser user = AVUser.getCurrentUser();
    String user_objectid;
    /**
     * Tracks the page of the latest request. It resets to 0 on creation and pull-down and rises by
     * one per pull-up.
     */
    int pageIndex = 0;
    private WindowManager mWindowManager;
    private int windowWidth;
    FanUser fanuser;
    /**
     * Bound to the Looper of the thread that creates the fragment. The empty Message only signals
     * that dynamics is complete for this response.
     */
    private Handler handl = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            mAdapter.setDataSource(dynamics);

            // Closing the indicator is delayed by 800 ms, so the invalidation below takes effect
            // first.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();

                }
            }, 800);
            mAdapter.notifyDataSetInvalidated();
        }
    };


    private DynamicTAdapter mAdapter;
    private PullToRefreshListView mListView;
    private ImageView mTakePictureIv;
    private String mPicturePath;
    RequestQueue queue;
    FanUserInfoDaoImpl fanUserInfoDaoImpl = null;
    String gymr_id = "";
    String verifykey = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A new queue is built each time the view is created, and all later loads from this view
        // share it.
        queue = Volley.newRequestQueue(getActivity());
        View v = inflater.inflate(R.layout.fragment_dynamic, null);

        image1 = (ImageView) v.findViewById(R.id.image1);
        image2 = (ImageView) v.findViewById(R.id.image2);
        image3 = (ImageView) v.findViewById(R.id.image3);

        //取得窗口属性
        mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        //窗口的宽度
        windowWidth = mWindowManager.getDefaultDisplay().getWidth();
        // The first header image is a square of 2*width/3 and the others are squares of width/3,
        // using integer division. A 720-pixel screen gives 480 and 240.
        LinearLayout.LayoutParams linearParams1 =new LinearLayout.LayoutParams(2 * windowWidth/3, 2 * windowWidth/3);
        LinearLayout.LayoutParams linearParams2 =new LinearLayout.LayoutParams(windowWidth /3, windowWidth /3);
        LinearLayout.LayoutParams linearParams3 =new LinearLayout.LayoutParams(windowWidth /3, windowWidth /3);
        image1.setLayoutParams(linearParams1);
        image2.setLayoutParams(linearParams2);
        image3.setLayoutParams(linearParams3);

        mListView = (PullToRefreshListView) v.findViewById(R.id.activity_googlecards_listview);
        mTakePictureIv = (ImageView) v.findViewById(R.id.take_picture_iv);
        mListView.setOnItemClickListener(this);
        // Both pull directions are enabled, and they reach onPullDownToRefresh and
        // onPullUpToRefresh below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new DynamicTAdapter(getActivity());
        mListView.setAdapter(mAdapter);



        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // UI线程

                dynamics = new ArrayList<Dynamic>();
                Log.e("option","====onPullDownToRefresh==");
                // The list was replaced just above, so page 0 rebuilds every row, including the
                // header.
                pageIndex = 0;
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // UI线程

                pageIndex = pageIndex + 1;
                // The index is bumped before the request, so each pull-up asks for the next page
                // and appends its rows.
                loadData(pageIndex);
                Log.e("option","====onPullUpToRefresh==");
            }

        });



        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The camera button is visible only when scrolling has stopped.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    mTakePictureIv.setVisibility(View.VISIBLE);
                }else{
                    mTakePictureIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mTakePictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched without a request code, so the camera screen's outcome never reaches
                // onActivityResult here.
                Intent intent = new Intent(getActivity(), CameraAty.class);
                startActivity(intent);
            }
        });

        // The initial load is page 0, which is the only page that can add the header row.
        pageIndex = 0;
        loadData(pageIndex);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Queues one GET for the page and returns at once; rows change later, in the response
     * callback. Precondition: at least one stored FanUser, since get(0) throws
     * IndexOutOfBoundsException on an empty list. A null gym id queues nothing, so nothing closes
     * a pending refresh.
     */
    private void loadData(final int page)
    {
        fanUserInfoDaoImpl = new FanUserInfoDaoImpl(getActivity());

        List<FanUser> fanusers = fanUserInfoDaoImpl.find();

        fanuser = fanusers.get(0);

        gymr_id = fanuser.getGym_id();
        verifykey = fanuser.getVerifykey();
        if (gymr_id!=null ) {
            // Unlike the other query fields, gym_id comes from the stored user. It selects whose
            // posts are listed, together with verifykey, showad=1 and the page.
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    Url.DYNAMICLIST + "&gym_id="+gymr_id+"&verifykey=" +verifykey+ "&showad=1&page="+page,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                new Dynamic();
                                JSONObject json = new JSONObject(response);
                                // result, count and total_signups are all read before the result
                                // check. If any key is missing, JSONException sends control to the
                                // catch, even when result is not "1".
                                String result = json.getString("result");
                                json.getString("count");
                                String total_signups = json.getString("total_signups");

                                // Only result "1" posts to the handler. Other results and parse or
                                // network errors leave the list unchanged and close the refresh
                                // indicator.
                                if (result.equals("1")) {
                                    JSONArray hotposts = json.getJSONArray("hotposts");
                                        // A header row is added only on page 0 with a non-empty
                                        // hotposts array. It carries the raw hot posts and the
                                        // total_signups text read above.
                                        if (hotposts.length()>0) {

                                            if (page == 0) {
                                                    Dynamic dynamic1 = new Dynamic();
                                                    // Type "1" tells the adapter to draw the header
                                                    // layout for this row.
                                                    dynamic1.setType("1");
                                                    dynamic1.setPage("" + page);
                                                    dynamic1.setLiked("0");
                                                   dynamic1.setTotal_signups(total_signups);
                                                    dynamic1.setHot_posts(hotposts);
                                                    dynamic1.setVerifykey(verifykey);
                                                dynamics.add(dynamic1);

                                            }


                                    }

                                    // items must exist even when it is empty, because getJSONArray
                                    // throws on a missing key.
                                    JSONArray datas = json.getJSONArray("items");
                                    if (datas.length()>0){

                                        // Each item becomes its own row. For example, 5 items add
                                        // 5 rows, after the header if there is one.
                                        for (int i = 0; i < datas.length(); i++) {
                                            JSONObject gymr = (JSONObject) datas.get(i);

                                              // A missing field in any item throws, ending the
                                              // page early. Rows added before it remain in
                                              // dynamics.
                                              String id = gymr.getString("id");
                                        String content = gymr.getString("content");
                                        String image = gymr.getString("image");
                                        String date_created = gymr.getString("date_created");
                                        String likes = gymr.getString("likes");
                                        String liked = gymr.getString("liked");
                                        String gym_id = gymr.getString("gym_id");
                                        String gym_name = gymr.getString("gym_name");
                                        String isowner = gymr.getString("isowner");
                                        JSONObject author = gymr.getJSONObject("author");
                                        String author_id = author.getString("id");
                                        String author_nick = author.getString("nick");
                                        String author_logo = author.getString("logo");
                                            Dynamic dynamic = new Dynamic();
                                            dynamic.setId(id);
                                            // Every post row gets page "1", whatever page it came
                                            // from.
                                            dynamic.setPage("1");
                                            dynamic.setContent(content);
                                            dynamic.setImage(image);
                                            dynamic.setDate_created(date_created);
                                            dynamic.setLikes(likes);
                                            dynamic.setLiked(liked);
                                            dynamic.setGym_id(gym_id);
                                            dynamic.setGym_name(gym_name);
                                            dynamic.setIsowner(isowner);
                                            dynamic.setAuthor_id(author_id);
                                            dynamic.setAuthor_nick(author_nick);
                                            dynamic.setAuthor_logo(author_logo);
                                            dynamic.setType("0");
                                            dynamic.setVerifykey(verifykey);
                                            dynamics.add(dynamic);

                                    }
                                        }

                                    // Sent even when items is empty, so the adapter is rebound and
                                    // the indicator closes.
                                    Message message=new Message();
                                    handl.sendMessage(message);


                                } else {
                                    mListView.onRefreshComplete();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                mListView.onRefreshComplete();
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network failure, a toast asks for a retry and the indicator closes. The
                    // advanced pageIndex is kept.
                    ToastUtil.show(getActivity(), "获取动态列表失败，请重试");
                    mListView.onRefreshComplete();

                }
            }) {
                // Volley reads this map when building a request body. It repeats the gym_id,
                // verifykey, page and showad values already in the query string.
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("gym_id", gymr_id);
                    map.put("verifykey", verifykey);
                    map.put("page", ""+page);
                    map.put("showad", "1");

                    return map;
                }
            };

            // Listeners run back on the main thread once Volley's worker finishes the request.
            queue.add(stringRequest);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    /**
     * Code 3 publishes mPicturePath, and code 11 publishes a gallery pick. Each opens
     * PublishDynamicActivity with "file_path"; other codes do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            Log.d("wsx", "==mPicturePath = " + mPicturePath);
            // Both null and empty paths are skipped by TextUtils.isEmpty.
            if (!TextUtils.isEmpty(mPicturePath)) {
                Intent intent = new Intent(getActivity(), PublishDynamicActivity.class);
                intent.putExtra("file_path", mPicturePath);
                startActivity(intent);
            }
        } else if (requestCode == 11) {
            if (data != null) {
                String selectedImage = null;
                Uri selectedImageUri = data.getData();

                // MEDIA GALLERY
                String selectedImagePath = null;

                // A content URI is looked up in MediaStore's DATA column. Any other scheme, or
                // none at all, falls back to the URI path.
                String scheme = selectedImageUri.getScheme();
                if ("content".equals(scheme)) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor imageCursor = getActivity().getContentResolver()
                            .query(selectedImageUri, filePathColumn, null, null,
                                    null);
                    // A missing cursor or an empty result leaves selectedImage null, and nothing
                    // is launched.
                    if (imageCursor != null && imageCursor.getCount() > 0) {

                        imageCursor.moveToFirst();
                        int columnIndex = imageCursor
                                .getColumnIndex(filePathColumn[0]);
                        selectedImage = imageCursor.getString(columnIndex);
                    }
                } else {
                    selectedImagePath = selectedImageUri.getPath();
                    selectedImage = selectedImagePath;
                }
                // The publish screen opens only when a path was resolved.
                if (selectedImage != null) {
                    Intent intent = new Intent(getActivity(), PublishDynamicActivity.class);
                    intent.putExtra("file_path", selectedImage);
                    startActivity(intent);
                }
            }
        }
	}
}
