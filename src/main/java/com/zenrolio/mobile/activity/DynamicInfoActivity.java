/*
 * Shows one post with its comments in a pull-to-refresh list and lets the user post a new comment.
 * initView reads the post id, key and liked flag from the launching intent and fetches the post
 * detail. Only when that detail parses does it load comment page 0, which puts a header row
 * carrying the detail JSON ahead of the comment rows. Comment pages are appended to the comments
 * list, whose object identity acts as a generation marker. A pull-down or a successful send swaps
 * in a new list, and responses started for an older list are dropped. Failed loads go through
 * onLoadFailed, which ends the indicator and may roll the page index back.
 */
package com.zenrolio.mobile.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.adapter.CommentAdapter;
import com.zenrolio.mobile.bean.DynamicComment;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.common.PictureActionWindow;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenrolio.mobile.view.PasteEditText;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    TextView btn_send;
    //底部输入框父组件
    private RelativeLayout edittext_layout;
    private View mContentView;
    private WindowManager mWindowManager;
    private int windowWidth;
    //点赞跟评论
    private PictureActionWindow mActionWindow;
    /**
     * Holds the comment text read on send; it is cleared after a post the server accepts with
     * result "1".
     */
    private PasteEditText mEditTextContent;

    RequestQueue queue;
    private PullToRefreshListView mListView;
    private CommentAdapter mAdapter;
    /**
     * The post id, key and liked flag come from the intent extras in initView and are sent with
     * every detail, comment-list and create-comment request.
     */
    String dynamicId = "";
    String verifykey = "";
    /**
     * Copied onto every row built in loadData, the header and the comments alike.
     */
    String liked = "";
    /**
     * Highest comment page requested. Pull-up raises it before loading, and onLoadFailed lowers it
     * when that same page fails.
     */
    int pageIndex = 0;
    /**
     * Post detail from the first GET, stored on the page-0 header row; it stays null until that
     * response parses.
     */
    JSONObject Dynamicjson;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_send:
                // The trimmed text is read once here and captured by getParams, so edits made
                // while the request is pending are not sent.
                final String content = mEditTextContent.getText().toString().trim();
                // This is a POST, so Volley sends the getParams map below as the form body.
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        Url.CREATCOMMENT,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(response); // 得到json对象
                                    //获取结果状态
                                    String result = json.getString("result");
                                    // 如果状态值为1
                                    if (result.equals("1")) {
                                        ToastUtil.show(DynamicInfoActivity.this, "发表评论成功！");
                                        mEditTextContent
                                                .setText("");
                                        mEditTextContent.clearFocus();
                                        // Replacing the list rather than clearing it makes any
                                        // comment page still in flight find a different list and
                                        // drop its response.
                                        comments = new ArrayList<DynamicComment>();
                                        pageIndex = 0;
                                        // Reloads from page 0, which rebuilds the header row and
                                        // the first comment page.
                                        loadData(pageIndex);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure leaves the typed text and the current list unchanged.
                        ToastUtil.show(DynamicInfoActivity.this, "发表评论失败，请重试");
                        Log.e("option", volleyError.getMessage(), volleyError);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("post_id", dynamicId);
                        map.put("content", content);
                        map.put("verifykey", verifykey);
                        return map;
                    }
                };
                queue.add(stringRequest);
                break;
        }
    }

    /**
     * The rows shown by the adapter. loadData compares its captured reference with this field, so
     * reassigning it (on pull-down or a successful send) voids older responses, while adding rows
     * to it does not.
     */
    List<DynamicComment> comments = new ArrayList<DynamicComment>();

    /**
     * On any message, republishes comments to the adapter and ends the pull indicator 800 ms
     * later.
     */
    private Handler handl = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            mAdapter.setDataSource(comments);
            mListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 800);
            mAdapter.notifyDataSetInvalidated();
        }
    };

    @Override
    protected int getContentViewResId() {
        return R.layout.dynamic_info_comment;
    }

    @Override
    protected void initView(View contentView) {
        queue = Volley.newRequestQueue(this);
        mContentView = contentView;
        mEditTextContent = (PasteEditText) findViewById(R.id.et_sendmessage);
        edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
        edittext_layout.requestFocus();

        initLeftTv("动态", getResources().getDrawable(
                R.drawable.btn_back));
        initRight("", getResources().getDrawable(
                R.drawable.btn_more));

        mListView = (PullToRefreshListView) findViewById(R.id.comment_listview);
        mListView.setOnItemClickListener(this);
        mAdapter = new CommentAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                Log.e("option", "====onPullDownToRefresh==");
                // The same reset as a successful send: a new list voids responses still pending
                // for the old one, and paging restarts at 0.
                comments = new ArrayList<DynamicComment>();
                pageIndex = 0;
                loadData(pageIndex);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page index grows even if the previous page was empty.
                pageIndex = pageIndex + 1;
                loadData(pageIndex);
                Log.e("option", "====onPullUpToRefresh==");
            }
        });

        btn_send = (TextView) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        // 得到意图对象
        Intent intent = getIntent();
        if (intent != null) {
            // 获取传递过来的值
            dynamicId = intent.getStringExtra("id");
            verifykey = intent.getStringExtra("verifykey");
            liked = intent.getStringExtra("liked");
            // Comment loading first starts from this request's success path. If the request fails
            // or returns unparsable JSON, the list stays empty until the user pulls down.
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    Url.DYNAMICDESC + "&id=" + dynamicId + "&verifykey=" + verifykey,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                Dynamicjson = new JSONObject(s);
                                Log.e("option", "======" + Dynamicjson);
                                // Comments load only after Dynamicjson is set, so the page-0
                                // header row receives the detail.
                                loadData(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.show(DynamicInfoActivity.this, "获取动态详情失败，请重试");
                    Log.e("option", volleyError.getMessage(), volleyError);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", dynamicId);
                    map.put("verifykey", verifykey);
                    return map;
                }
            };
            queue.add(stringRequest);

        }

    }

    public void editClick(View view) {
    }

    private void loadData(int page) {
        // Captures the list that is current at call time; both callbacks compare it with comments
        // and do nothing if it has since been replaced. Example: page 2 is pending when the user
        // pulls down, so comments becomes a new list and pageIndex becomes 0; the late page-2
        // reply is ignored, and its failure does not touch pageIndex.
        final List<DynamicComment> list = comments;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Url.COMMENT + "&post_id=" + dynamicId + "&verifykey="
                        + verifykey + "&page=" + page,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stale replies return before parsing, so they neither add rows nor end
                        // the indicator.
                        if (list != comments) return;
                        JSONArray datas = null; // 获取当前单个数据

                        try {
                            JSONObject json = new JSONObject(response); // 得到json对象
                            //获取结果状态
                            String result = json.getString("result");
                            Log.e("option", response + "====onclik==response==response==");
                            // 如果状态值为1
                            if (result.equals("1")) {
                                datas = json.getJSONArray("items");
                                // Read once per response and copied onto every comment row of this
                                // page; a missing count key throws and abandons the page.
                                String count = json.getString("count");
                                // 循环数据
                                if (datas.length() >= 0 && page == 0) {
                                    // Type "1" marks the header row that holds the post detail;
                                    // the comment rows below use type "2".
                                    DynamicComment dyc = new DynamicComment();
                                    dyc.setType("1");
                                    dyc.setPage(page + "");
                                    dyc.setId(dynamicId);
                                    dyc.setVerifykey(verifykey);
                                    dyc.setLiked(liked);
                                    dyc.setJson(Dynamicjson);
                                    comments.add(dyc);
                                }
                                if (datas.length() > 0) {
                                    for (int i = 0; i < datas.length(); i++) {
                                        JSONObject conment = (JSONObject) datas.get(i); // 获取单个
                                        String content = conment.getString("content");
                                        String date_created = conment.getString("date_created");
                                        // The author is read as text so an empty JSON array "[]"
                                        // can be told apart from an author object. Comments with
                                        // "[]" are skipped, so a page can add fewer rows than it
                                        // has items.
                                        String Strauthor = conment.getString("author");
                                        if (!Strauthor.equals("[]")) {
                                            // Reparses the author text as an object; a missing id,
                                            // nick or logo throws and stops the rest of the page,
                                            // though rows added before it stay.
                                            JSONObject author = new JSONObject(Strauthor); // 获取单个
                                            String id = author.getString("id");
                                            String nick = author.getString("nick");
                                            String logo = author.getString("logo");

                                            DynamicComment dyc = new DynamicComment();
                                            dyc.setId(id);
                                            dyc.setContent(content);
                                            dyc.setNick(nick);
                                            dyc.setLogo(logo);
                                            dyc.setDate_created(date_created);
                                            dyc.setCount(count);
                                            dyc.setType("2");
                                            dyc.setPage(page + "");
                                            dyc.setVerifykey(verifykey);
                                            dyc.setLiked(liked);
                                            comments.add(dyc);
                                        }
                                    }
                                }

                                // Hands over the whole accumulated list, header included, not only
                                // this page.
                                mAdapter.setDataSource(comments);
                                // Ends the pull indicator 800 ms after the data is set. This
                                // happens when the result is "1"; failures end it at once.
                                mListView.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        mListView.onRefreshComplete();
                                    }
                                }, 800);
                                Log.d("option", "postDelayed");
                                mAdapter.notifyDataSetInvalidated();
                            } else {
                                // A result other than "1" counts as a failure, so the page is
                                // rolled back and the indicator ends without delay.
                                onLoadFailed(list, page);
                            }
                        } catch (JSONException e) {
                            // A parse error only prints the trace. It neither ends the pull
                            // indicator nor rolls pageIndex back, and rows added before the error
                            // stay in comments.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(DynamicInfoActivity.this, "获取动态列表失败，请重试");
                // Network failures take the same path as a result other than "1".
                onLoadFailed(list, page);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("post_id", dynamicId);
                map.put("verifykey", verifykey);
                // The page is also in the URL, and for this GET Volley does not send this map.
                map.put("page", page + "");
                return map;
            }
        };
        queue.add(stringRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void onLoadFailed(List<DynamicComment> list, int page) {
        // A failure for a list that has been replaced is ignored entirely, leaving pageIndex and
        // the indicator to the newer load.
        if (list != comments) return;
        // Rolls back only when the failed page is above 0 and still the latest requested. Example:
        // page 3 fails while pageIndex is 3, so pageIndex becomes 2 and the next pull-up asks for
        // page 3 again; a failed page 0 leaves pageIndex at 0.
        if (page > 0 && pageIndex == page) pageIndex = page - 1;
        mListView.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops this screen's queue after the base class's onDestroy, which halts Volley's
        // dispatch threads for it.
        if (queue != null) queue.stop();
    }
}
