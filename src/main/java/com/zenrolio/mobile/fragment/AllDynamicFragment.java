/*
 * Shows a pull-to-refresh feed of posts for the stored user, two posts per row, and opens the
 * camera or publish screens from it. onCreateView sizes three header images from the screen width,
 * wires the list, refresh, scroll and camera listeners, then loads page 0. loadData reads the
 * first stored FanUser and queues a Volley GET; its response callback appends rows to the shared
 * dynamics list, then sends an empty Message to handl, which hands that list to the adapter and
 * ends the refresh animation. A pull-down replaces dynamics and restarts at page 0, while a
 * pull-up bumps pageIndex and appends to the rows earlier pages built. onActivityResult forwards a
 * chosen picture path to the publish screen.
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
import com.zenrolio.mobile.adapter.AllDynamicTAdapter;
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

public class AllDynamicFragment extends Fragment implements AdapterView.OnItemClickListener{

    boolean isCloseRefresh = false;
    /**
     * Rows the adapter shows, in display order: on page 0 an optional hot-posts header row (type
     * "1") comes first, followed by post rows (type "0"). A pull-down swaps in a new list, and
     * every successful response appends to whichever list is current.
     */
    List<Dynamic> dynamics = new ArrayList<Dynamic>();
    ImageView image1,image2,image3;
    AVUser user = AVUser.getCurrentUser();
    String user_objectid;
    private WindowManager mWindowManager;
    private int windowWidth;
    /**
     * Created without a Looper argument, so it runs on the thread that builds the fragment. The
     * Message carries no data; it only signals that dynamics is ready to be shown.
     */
    private Handler handl = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mAdapter.setDataSource(dynamics);

                // The refresh indicator closes 800 ms after the data is set, so the adapter
                // invalidation below runs before the indicator goes away.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 800);
                // Invalidation makes the list rebuild every visible row from the data source set
                // above.
                mAdapter.notifyDataSetInvalidated();
            }
    };
    FanUser fanuser;
    private AllDynamicTAdapter mAdapter;
    private PullToRefreshListView mListView;
    private ImageView mTakePictureIv;
    private String mPicturePath;
    RequestQueue  queue;
    FanUserInfoDaoImpl fanUserInfoDaoImpl = null;
    String gymr_id = "";
    String verifykey = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Each call to onCreateView builds a new queue, and every loadData call made from this
        // view adds its request to it.
        queue = Volley.newRequestQueue(getActivity());
        View v = inflater.inflate(R.layout.fragment_dynamic, null);
        image1 = (ImageView) v.findViewById(R.id.image1);
        image2 = (ImageView) v.findViewById(R.id.image2);
        image3 = (ImageView) v.findViewById(R.id.image3);
        //取得窗口属性
        mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        //窗口的宽度
        windowWidth = mWindowManager.getDefaultDisplay().getWidth();
        // Integer division sizes the header images from the screen width: the first is a square
        // two thirds wide and the other two are one third each. A 1080-pixel screen gives 2*1080/3
        // = 720 and 1080/3 = 360, and a 1000-pixel screen gives 666 and 333.
        LinearLayout.LayoutParams linearParams1 =new LinearLayout.LayoutParams(2 * windowWidth/3, 2 * windowWidth/3);
        LinearLayout.LayoutParams linearParams2 =new LinearLayout.LayoutParams(windowWidth /3, windowWidth /3);
        LinearLayout.LayoutParams linearParams3 =new LinearLayout.LayoutParams(windowWidth /3, windowWidth /3);
        image1.setLayoutParams(linearParams1);
        image2.setLayoutParams(linearParams2);
        image3.setLayoutParams(linearParams3);
        mListView = (PullToRefreshListView) v.findViewById(R.id.activity_googlecards_listview);
        mTakePictureIv = (ImageView) v.findViewById(R.id.take_picture_iv);
        mListView.setOnItemClickListener(this);
        mAdapter = new AllDynamicTAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // BOTH turns on pull-down (reload from page 0) and pull-up (next page), which reach the
        // OnRefreshListener2 below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {


            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // UI线程

                dynamics = new ArrayList<Dynamic>();
                // Because a new list is swapped in before the request goes out, page 0 rebuilds
                // the feed from nothing, including the header row.
                pageIndex = 0;
                loadData(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // UI线程

                pageIndex = pageIndex + 1;
                // pageIndex advances before the request is sent, and the response appends to the
                // existing rows. For example, two pull-ups after a fresh load request page 2.
                loadData(pageIndex);
            }

        });




        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The camera button shows only while the list is at rest. It hides during touch
                // scrolling and flinging.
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
                // Started with startActivity, so whatever the camera screen produces does not come
                // back through onActivityResult here.
                Intent intent = new Intent(getActivity(), CameraAty.class);
                startActivity(intent);
            }
        });

        // The first load runs as soon as the view is built. It uses page 0, so it is allowed to
        // add the header row.
        pageIndex = 0;
        loadData(pageIndex);

        return v;
    }
    /**
     * The page most recently requested. It is 0 after creation or a pull-down and grows by one
     * with each pull-up.
     */
    int pageIndex = 0;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Queues one GET for the given page and returns before any response arrives, so dynamics
     * changes later, on the callback. Precondition: the DAO must hold at least one FanUser,
     * because get(0) on an empty list throws IndexOutOfBoundsException. If that user's gym id is
     * null, no request is queued, so no callback closes the refresh indicator.
     */
    private void loadData(final int page)
    {
        fanUserInfoDaoImpl = new FanUserInfoDaoImpl(getActivity());

        List<FanUser> fanusers = fanUserInfoDaoImpl.find();

        fanuser = fanusers.get(0);

        gymr_id = fanuser.getGym_id();
        verifykey = fanuser.getVerifykey();
        // Only a null gym id skips the request; an empty string still sends it. The id is not part
        // of this URL.
        if (gymr_id!=null ){
            // The page number and verifykey travel as query parameters appended with '&' to
            // Url.DYNAMICLIST, along with showad=1.
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    Url.DYNAMICLIST + "&verifykey=" + verifykey+"&showad=1&page=" + page,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                new Dynamic();
                                JSONObject json = new JSONObject(response);
                                Log.d("option", "json -> " + json);
                                // getString throws JSONException when result or count is missing,
                                // so either absence ends in the catch below. count is read but not
                                // kept.
                                String result = json.getString("result");
                                json.getString("count");

                                // Only result "1" reaches the handler. Any other result, a
                                // JSONException or a network error leaves the list unchanged and
                                // closes the refresh indicator.
                                if (result.equals("1")) {
                                    JSONArray hotposts = json.getJSONArray("hotposts");
                                    // hotusers must be present in every successful response, even
                                    // on later pages, because getJSONArray throws if the key is
                                    // absent.
                                    JSONArray hotusers = json.getJSONArray("hotusers");
                                    // The header row needs both a non-empty hotposts array and
                                    // page 0. Later pages never add one, so a pull-up cannot add a
                                    // second header.
                                    if (hotposts.length()>0) {

                                            if (page == 0) {
                                                Dynamic dynamic1 = new Dynamic();
                                                // Type "1" marks the header row for the adapter. It
                                                // carries the raw hot-post and hot-user arrays
                                                // instead of parsed beans.
                                                dynamic1.setType("1");
                                                dynamic1.setPage("" + page);
                                                dynamic1.setLiked("0");
                                                dynamic1.setHot_posts(hotposts);
                                                dynamic1.setHot_users(hotusers);
                                                dynamic1.setVerifykey(verifykey);
                                                dynamics.add(dynamic1);
                                            }


                                    }

                                    JSONArray datas = json.getJSONArray("items");
                                    // Items are consumed in pairs: i and i+1 fill one row. With 5
                                    // items, i takes 0, 2 and 4: items 0–3 become two rows and
                                    // item 4 a row of its own.
                                    if (datas.length()>0){

                                        // each list row holds two posts
                                        for (int i = 0; i < datas.length(); i+=2) {
                                            // These are the fields of the row's left post. Any
                                            // missing key throws and abandons the rest of the
                                            // page, but rows already appended stay in dynamics.
                                            JSONObject gymr = (JSONObject) datas.get(i);

                                            Log.d("option", gymr+"========gymr"+"==");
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

                                            // With an odd count, the final item has no partner. It
                                            // becomes a row that has only the first set of fields,
                                            // and the loop ends.
                                            if (i + 1 == datas.length()) {
                                                dynamics.add(dynamic);
                                                break;
                                            }

                                            // The partner post fills the setters ending in 1 on
                                            // the same Dynamic, so one bean describes both halves
                                            // of the row.
                                            JSONObject gymr1 = (JSONObject) datas.get(i+1);

                                            Log.d("option", gymr1+"========gymr1"+"==");
                                            String id1 = gymr1.getString("id");
                                            String content1 = gymr1.getString("content");
                                            String image1 = gymr1.getString("image");
                                            String date_created1 = gymr1.getString("date_created");
                                            String likes1 = gymr1.getString("likes");
                                            String liked1 = gymr1.getString("liked");
                                            String gym_id1 = gymr1.getString("gym_id");
                                            String gym_name1 = gymr1.getString("gym_name");
                                            String isowner1 = gymr1.getString("isowner");
                                            JSONObject author1 = gymr1.getJSONObject("author");
                                            String author_id1 = author1.getString("id");
                                            String author_nick1 = author1.getString("nick");
                                            String author_logo1 = author1.getString("logo");
                                            dynamic.setId1(id1);
                                            dynamic.setContent1(content1);
                                            dynamic.setImage1(image1);
                                            dynamic.setDate_created1(date_created1);
                                            dynamic.setLikes1(likes1);
                                            dynamic.setLiked1(liked1);
                                            dynamic.setGym_id1(gym_id1);
                                            dynamic.setGym_name1(gym_name1);
                                            dynamic.setIsowner1(isowner1);
                                            dynamic.setAuthor_id1(author_id1);
                                            dynamic.setAuthor_nick1(author_nick1);
                                            dynamic.setAuthor_logo1(author_logo1);
                                            dynamic.setType1("0");
                                            dynamic.setVerifykey1(verifykey);

                                            // One row is added per pair, so a page of items adds
                                            // half as many rows, rounded up.
                                            dynamics.add(dynamic);

                                        }
                                    }

                                    // This is reached even when items is empty, so the handler
                                    // still rebinds the adapter and closes the refresh indicator.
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
                    // On a network or HTTP failure, a toast asks the user to retry and the
                    // indicator closes. pageIndex keeps the value it was advanced to.
                    ToastUtil.show(getActivity(), "获取动态列表失败，请重试");
                    mListView.onRefreshComplete();

                }
            }) {
                // Volley consults this map when it builds a request body. The query string above
                // carries the same showad flag.
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("showad", "1");

                        return map;
               }
            };

            // The request runs on Volley's worker threads. Its listeners are delivered back on the
            // main thread, where touching the list view is allowed.
            queue.add(stringRequest);
        }

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    /**
     * Request code 3 forwards mPicturePath, and request code 11 forwards a picture picked from a
     * gallery. Both open PublishDynamicActivity with the path under "file_path"; any other code is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            Log.d("wsx", "==mPicturePath = " + mPicturePath);
            // TextUtils.isEmpty treats null and "" alike, so either one means the publish screen
            // is not opened.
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

                // A content URI is resolved to a file path through MediaStore's DATA column. Any
                // other scheme, including a missing one, uses the URI's own path.
                String scheme = selectedImageUri.getScheme();
                if ("content".equals(scheme)) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor imageCursor = getActivity().getContentResolver()
                            .query(selectedImageUri, filePathColumn, null, null,
                                    null);
                    // A null cursor or a cursor with zero rows leaves selectedImage null, so no
                    // screen opens.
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
                // Only a resolved path launches the publish screen. Request code 3 and this branch
                // share the same extra key.
                if (selectedImage != null) {
                    Intent intent = new Intent(getActivity(), PublishDynamicActivity.class);
                    intent.putExtra("file_path", selectedImage);
                    startActivity(intent);
                }
            }
        }
    }
}
