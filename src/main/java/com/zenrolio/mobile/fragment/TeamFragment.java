/*
 * Shows a team screen that pages a team list from an HTTP service through Volley, lets the user
 * sign in for the day against a cloud "Sign" table, and tracks the device location to measure the
 * distance to the user's gym. onCreateView reads the stored FanUser and the current AVUser, starts
 * location updates, builds the pull-to-refresh list and fires the first page load and the
 * sign-date load. Network callbacks parse JSON into shared lists and post a tagged Message to
 * handl, which pushes the list into its adapter and closes the refresh indicator. Each location
 * fix either shows the gym distance and a map marker or, when the user has a Corps and is in
 * range, starts a five-second countdown that reveals the map and the sign-in button. Sign records
 * become the selected dates of the calendar.
 */
package com.zenrolio.mobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenrolio.mobile.R;
import com.zenrolio.mobile.activity.CallFriendActivity;
import com.zenrolio.mobile.activity.CreateTeamTipActivity;
import com.zenrolio.mobile.adapter.DynamicTAdapter;
import com.zenrolio.mobile.adapter.GymrAdapter;
import com.zenrolio.mobile.adapter.TeamAdapter;
import com.zenrolio.mobile.bean.Corps;
import com.zenrolio.mobile.bean.Dynamic;
import com.zenrolio.mobile.bean.FanUser;
import com.zenrolio.mobile.bean.Team;
import com.zenrolio.mobile.bean.Url;
import com.zenrolio.mobile.bean.gymr;
import com.zenrolio.mobile.calendarview.CalendarPickerView;
import com.zenrolio.mobile.utils.ToastUtil;
import com.zenrolio.mobile.view.CircularImage;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zenlenix.lk.ahibernate.util.DateUtil;
import com.zenlenix.lk.demo.dao.impl.FanUserInfoDaoImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	private View mView;
	private PullToRefreshListView TeamListView;
	private TextView mTeamDynamicTv;
	private TextView mMyRecordTv;//记录
	private TextView mTeamBriefTv;//简介
	private PullToRefreshListView mDynamicLv;//动态
	public DisplayImageOptions mContentOptions;//内容头像参数
	private DisplayImageOptions mHeaderOptions;//头像参数
	private Context mContext;
	private TextView range;
	
	private CalendarPickerView mCalendar;
	
	private TextView mTeamTitleTv;
	private int timeCount;
	/**
	 * Declared but not read by any method here.
	 */
	private static final long MAX_SPACE  = 10000000;
	/**
	 * Days the user has signed in. loadSignDates refills it from the server, and a successful
	 * sign() appends today, before each call to initCalendar.
	 */
	ArrayList<Date> dates = new ArrayList<Date>();
	/**
	 * Static, so the adapter and the Teams list are shared by every instance of this fragment.
	 * Each onCreateView replaces both, and handl always reads the current ones.
	 */
	private static TeamAdapter teamAdapter;
	static 	List<Team> Teams=new ArrayList<Team>();
	FanUser fanuser;
	RequestQueue queue;
	String verifykey;
	Corps corps;
	String g_name;
	gymr crru_g;
	String teamID;
	private DynamicTAdapter dynamicAdapter;
	RelativeLayout add_team;
	private boolean isJoin = true;
	private GymrAdapter mAdapter;
	 BaiduMap mBaiduMap;
	 MapView mMapView;
	 BitmapDescriptor mCurrentMarker;
	 private Marker mMarkerA;
     private MyLocationConfiguration.LocationMode mCurrentMode;
     LocationClient mLocClient;
     public MyLocationListenner myListener = new MyLocationListenner();
     boolean isFirstLoc = true;// 是否首次定位
     String user_objectid="";
	private Handler mHandler = new Handler();
	private TextView mSignInTv;
	private TextView title;
	/**
	 * Five avatar view ids, paired by index with mTeamChildViewArray. Both hold CORPS_MAX entries.
	 */
	final int[] team_child_id = new int[] {
			R.id.team_child1,
			R.id.team_child2,
			R.id.team_child3,
			R.id.team_child4,
			R.id.team_child5
	};
	private CircularImage[] mTeamChildViewArray = new CircularImage[5];// 战队成员view数组
	
	public static final int CORPS_MAX = 5;//健身团体，战队最大成员数
	
	
    private ArrayList<String> mList = new ArrayList<String>();
    /**
     * Icon for the gym marker that the location listener adds to the map.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.dibiao2);
    List<Dynamic> dynamics = new ArrayList<Dynamic>(); 
    /**
     * Most recent device position, set on every non-null location fix and used to centre the map.
     */
    LatLng ll = null;
	 AVUser user = null;
	 FanUserInfoDaoImpl fanUserInfoDaoImpl = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onCreateView needs at least one FanUser row in the local store, because it takes element
		// 0 without checking, and it needs a logged-in AVUser, whose gymr and Corps objects the
		// location listener and sign() use later.
		mContext = getActivity();
		queue=Volley.newRequestQueue(mContext);
		fanUserInfoDaoImpl = new FanUserInfoDaoImpl(getActivity());
		 List<FanUser> fanusers = fanUserInfoDaoImpl.find();
		 fanuser = fanusers.get(0);
		 fanuser.getTeam_id();
		 verifykey = fanuser.getVerifykey();
		 user = AVUser.getCurrentUser();
		 crru_g = user.getAVObject("gymr");
		 corps = (Corps) user.getAVObject("Corps");
	// The image options are built only while null, so a recreated view reuses the options this
	// instance already holds.
	if (mContentOptions == null) {
		mContentOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.user_head3)
				.showImageOnFail(R.drawable.user_head3)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
	}
	if (mHeaderOptions == null) {
		mHeaderOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.me_info_head)
				.showImageOnFail(R.drawable.me_info_head).cacheOnDisk(true)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
	}
	
	
	// Location starts before the layout is inflated. The listener writes to range, so an early fix
	// relies on the view being ready by the time the callback arrives.
	LocationBaidu();

	mView = inflater.inflate(R.layout.fragment_team, null);
	TeamListView = (PullToRefreshListView) mView.findViewById(R.id.listview);
	add_team=(RelativeLayout) mView.findViewById(R.id.add_team);
	title = (TextView) mView.findViewById(R.id.title);
	range= (TextView) mView.findViewById(R.id.range);

	 
	if(g_name!=null){
		 title.setText(g_name);
	}
	add_team.setOnClickListener(this);
	mView.findViewById(R.id.sign_in_tv).setOnClickListener(this);
	// Pull down restarts from page 0 with an empty list. Pull up asks for the next page and
	// appends to Teams. pageIndex is the field declared after loadTeamUser.
	TeamListView.setId(0);
	TeamListView.setMode(PullToRefreshBase.Mode.BOTH);
	TeamListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    	Log.e("option", "====onPullDownToRefresh==");
    	Teams=new ArrayList<Team>();
		pageIndex=0;
    	loadTeamData(pageIndex);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		pageIndex++;
		loadTeamData(pageIndex);
		Log.e("option", "====onPullUpToRefresh==");
    	
    }
});
	
	teamAdapter= new TeamAdapter(getActivity());
	TeamListView.setAdapter(teamAdapter);
	// Starts from an empty list because Teams is static and may still hold teams from an earlier
	// instance. Without the reset, page 0 would be appended to them.
	Teams=new ArrayList<Team>();
	loadTeamData(0);
	loadSignDates();

	return mView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	/**
	 * Loads the members of team teamID and shows each member's logo in an avatar slot. Item i goes
	 * into the i-th of the five slots, looked up by team_child_id[i].
	 */
	private void loadTeamUser() {
        // For a GET request Volley does not send getParams as a body, so the URL query string
        // carries team_id. getParams adds verifykey as well.
        StringRequest r = new StringRequest(Method.GET, Url.TEAMUSER+"&team_id="+teamID, 
				new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
    				FanUser fan = new FanUser();
                    try {
                        JSONObject json = new JSONObject(response);
                        String result = json.getString("result");
                        // Only result "1" fills avatars. Any other code, and an empty items array,
                        // leave the slots as they are.
                        if (result.equals("1")) {
                            JSONArray teamlist = json.getJSONArray("items");
                            if (teamlist.length() > 0) {
                                for (int i = 0; i < teamlist.length(); i++) {
                                	JSONObject teamData = (JSONObject) teamlist
                                            .get(i);
                                    String user_id = teamData
                                            .getString("team_id");
                                    String user_nick = teamData.getString("nick");
                                    String head_url = teamData
                                            .getString("logo");
                                    mTeamChildViewArray[i] = (CircularImage) mView.findViewById(team_child_id[i]);
                                    ImageLoader
									.getInstance().displayImage(head_url,
											mTeamChildViewArray[i],
											mHeaderOptions);
                                }
                                

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                	ToastUtil.show(getActivity(), "获取动态列表失败，请重试");
                }
            }) {

                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("team_id", teamID);
                    map.put("verifykey", verifykey);
                    return map;
                }
            };
        queue.add(r);
		}
    int pageIndex = 0;
/**
 * Runs on the thread that created the fragment. msg.obj is a tag string: one ending in "1"
 * refreshes the team list, one ending in "2" refreshes the dynamic list. Any other tag does
 * nothing.
 */
private Handler handl = new Handler() {             
    public void handleMessage(Message msg) {                   
        super.handleMessage(msg);                     
                    String tag=(String)msg.obj;
		                    if(tag.endsWith("1")){
		  				teamAdapter.setDataSource(Teams);
				        // The refresh indicator closes 800 ms later, after the adapter already has
				        // the new data.
				        TeamListView.postDelayed( new Runnable() {
							@Override
							public void run() {
				                TeamListView.onRefreshComplete();
							}
						}, 800);
				    	teamAdapter.notifyDataSetInvalidated();

		                    }else if(tag.endsWith("2")){
		  			    	dynamicAdapter.setDataSource(dynamics);
					    	mDynamicLv.postDelayed(new Runnable() {
					              
					             @Override
					             
					             public void run() {
					             // Call onRefreshComplete when the list has been refreshed.
					            	 mDynamicLv.onRefreshComplete();
					              }
					            }, 800);
					    	dynamicAdapter.notifyDataSetInvalidated();
		                    }
        }
    };       
	/**
	 * 获取当前动态
	 *
	 */
	private void DynamicloadData(int page) {
		// Replaced rather than cleared, so an earlier list already handed to dynamicAdapter is not
		// changed while this response is being parsed.
		dynamics = new ArrayList<Dynamic>();
		verifykey = fanuser.getVerifykey();
        // showad=0 and the page also travel in the URL, since Volley attaches getParams only to
        // requests that have a body.
        StringRequest r = new StringRequest(Method.GET, Url.DYNAMICLIST+"&team_id="+teamID+"&verifykey="+verifykey+"&showad= 0 &page="+page, 
				new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
    				Dynamic dynamic = new Dynamic();
                    try {
                        JSONObject json = new JSONObject(response);
                        String result = json.getString("result");
                        // getString throws when a key is missing, so a response without count or
                        // total_signups goes to the catch and handl is not notified.
                        String count = json.getString("count");
                        String total_signups = json.getString("total_signups");
                        if (result.equals("1")) {
                            JSONArray hotposts = json.getJSONArray("hotposts");
                            if (hotposts.length() > 0) {
                            dynamic = new Dynamic();
                            dynamic.setType("1");
                            dynamic.setTotal_signups(total_signups);
                            dynamic.setHot_posts(hotposts);
                            dynamic.setVerifykey(verifykey);
                            dynamics.add(dynamic);
                            }
                            JSONArray datas = json.getJSONArray("items");
                            if (datas.length() > 0) {
                                for (int i = 0; i < datas.length(); i++) {
                                    JSONObject gymr = (JSONObject) datas
                                            .get(i);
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
                                    
                                    dynamic = new Dynamic();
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
                                    dynamics.add(dynamic);
                                }

                            }
                            
                            Message message = new Message();  
                         message.obj = "2";  
                         handl.sendMessage(message);
                            
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                	ToastUtil.show(getActivity(), "获取动态列表失败，请重试");
                }
            }) {

                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("team_id", teamID);
                    map.put("verifykey", verifykey);
                    map.put("page", page+"");
                    map.put("showad", "0");
                    return map;
                }
            };
        queue.add(r);
    }
	
	 /**
	  * Countdown tick, run on mHandler once per second. It starts from timeCount = 5 set by
	  * countDown, so the fifth tick reaches 0 and shows the map and the sign-in button while
	  * hiding the dynamic layout. Ticks before that post the next one. Any exception in a tick is
	  * swallowed and stops the countdown, because nothing reposts it.
	  */
	 private Runnable runnable = new Runnable() {  
         @Override  
         public void run() {  
             timeCount--;  
             try{
             if (timeCount == 0) {  
      		  	mView.findViewById(R.id.baidu_map).setVisibility(View.VISIBLE);
                   mView.findViewById(R.id.sign_in_tv).setVisibility(View.VISIBLE);
                   mView.findViewById(R.id.dynamic_layout).setVisibility(View.GONE);
                   mHandler.removeCallbacks(runnable);  
             } else {  
                 mHandler.postDelayed(this, 1000);  
             }  
             }catch(Exception e){
            	
             }
         }  
     };  	

	@Override
	public void onClick(View v) {
		// The two tab cases switch between the post list and the calendar, colouring the chosen
		// tab light_orange and the other subtitle_color. The record tab also hides the map.
		switch (v.getId()) {
		case R.id.team_dynamic_tv:// 动态
			mTeamDynamicTv.setTextColor(getResources().getColor(
					R.color.light_orange));
			mMyRecordTv.setTextColor(getResources().getColor(
					R.color.subtitle_color));
			
			mDynamicLv.setVisibility(View.VISIBLE);
			mCalendar.setVisibility(View.GONE);
			break;
		case R.id.my_record_tv:// 记录
			mTeamDynamicTv.setTextColor(getResources().getColor(
					R.color.subtitle_color));
			mMyRecordTv.setTextColor(getResources().getColor(
					R.color.light_orange));
			
			mDynamicLv.setVisibility(View.GONE);
			mView.findViewById(R.id.baidu_map).setVisibility(View.GONE);
			mCalendar.setVisibility(View.VISIBLE);
			break;
			
		case R.id.sign_in_tv:
			sign();
			break;
			
		case R.id.add_team:
			// loc_type "1" matches the loc_type that loadTeamData sends for the team list.
			startActivity(new Intent(getActivity(), CreateTeamTipActivity.class).putExtra("loc_type", "1"));
			break;
		}
	}
	/**
	 * Signs the user in for today at most once. It looks for a Sign row with today's date created
	 * by this user. With none, it saves a new row linked to the user's Corps and gymr. With one,
	 * it reports "already signed" and still opens CallFriendActivity. A query error does nothing.
	 */
	private void sign() {
		AVQuery<AVObject> query = new AVQuery<AVObject>(
				"Sign");
		query.whereEqualTo("date",DateUtil.getCurrentDate());
		query.whereEqualTo("createdBy",user.getObjectId());
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> arg0, AVException arg1) {
				if(arg1==null){
					if(arg0==null||arg0.size()==0){
						final AVObject sign = new AVObject("Sign");
						sign.put("createdBy", user.getObjectId());
						sign.put("Corps",user.getAVObject("Corps"));
						sign.put("gymr",user.getAVObject("gymr"));
						sign.put("date", DateUtil.getCurrentDate());
						// saveEventually lets the SDK save the row later if the device is offline.
						// The callback may arrive after the fragment is detached, so every use of
						// getActivity is guarded by isAdded.
						sign.saveEventually(new SaveCallback() {
							@Override
							public void done(AVException arg0) {
								if (arg0 == null) {
									if (isAdded()) {
										ToastUtil.show(getActivity(), "签到成功");
									}
									
									// Keeps the calendar in step without reloading: today is added
									// to the cached dates and the calendar is rebuilt. The user's
									// "sign" field records the same day.
									dates.add(new Date());
									initCalendar(dates);
									user.put("sign",DateUtil.getCurrentDate());
									user.saveInBackground();
									if (isAdded()) {
										startActivity(new Intent(getActivity(), CallFriendActivity.class).putExtra("groupId", fanuser.getTeam_id()));
									}
								} else if (isAdded()) {
									ToastUtil.show(getActivity(), "签到失败");
								}
							}
						});
					}else if (isAdded()){
						startActivity(new Intent(getActivity(), CallFriendActivity.class).putExtra("groupId", fanuser.getTeam_id()));
						ToastUtil.show(getActivity(), "已签到");
					}
				}
			}       	 
        });
	}


	/**
	 * 获取健身团队
	 */
	public void loadTeamData(final int pageIndex) {

        StringRequest r = new StringRequest(Method.GET, Url.TEAMLIST+"&loc_type=1&verifykey="+verifykey+"&page="+pageIndex, 
				new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
    				Dynamic dynamic = new Dynamic();
                    try {
                        JSONObject json = new JSONObject(response);
                        
                         Log.d("option","alljson -> "+json);
                        String result = json.getString("result");
                        String count = json.getString("count");
                        if (result.equals("1")) {
                            JSONArray teamlist = json.getJSONArray("items");
                            if (teamlist.length() > 0) {
                                // A missing key in any item throws JSONException. Teams added from
                                // earlier items stay in the list but reach the adapter only on the
                                // next successful load.
                                for (int i = 0; i < teamlist.length(); i++) {
                                	Team team = null;
                                	JSONObject teamData = (JSONObject) teamlist
                                            .get(i);
                                    String id = teamData
                                            .getString("team_id");
                                    String name = teamData.getString("name");
                                    String type_id = teamData
                                            .getString("type_id");
                                    String type_name = teamData
                                            .getString("type_name");
                                    String logo = teamData.getString("logo");
                                    String note = teamData.getString("note");
                                    String creator_type = teamData
                                            .getString("verify_type");
                                    String max_nums = teamData
                                            .getString("max_nums");
                                    String backlogo = teamData
                                            .getString("backlogo");
                                    String status = teamData
                                            .getString("status");
                                    String im_groupid = teamData
                                            .getString("im_groupid");
							
									team=new Team();
									team.setId(id);
									team.setName(name);
									team.setType_id(type_id);
									team.setType_name(type_name);
									team.setLogo(logo);
									team.setNote(note);
									team.setCreator_type(creator_type);
									team.setMax_nums(max_nums);
									team.setStatus(status);
									team.setIm_groupid(im_groupid);
									// Appends to the shared static list. A new fragment or a
									// pull-down starts it over, so pull-up pages accumulate.
									Teams.add(team);
                                }

                            }

                        }
                        
                        // Sent whatever the result code, so the pull indicator closes even when
                        // the server returns no teams. A JSONException or a network error closes
                        // it directly.
                        Message message = new Message();  
                      message.obj = "1";  
                      handl.sendMessage(message);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        TeamListView.onRefreshComplete();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                	ToastUtil.show(getActivity(), "获取动态列表失败，请重试");
                	TeamListView.onRefreshComplete();
                }
            }) {

                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("loc_type", "1");
                    map.put("verifykey", verifykey);
                    map.put("page", pageIndex+"");
                    return map;
                }
            };
        queue.add(r);
	}
	
	
	/**
	 * Puts the map in FOLLOWING mode at zoom 17 with location display on. mMapView is assigned
	 * only here, and the location listener and the lifecycle methods skip all map work while it is
	 * null.
	 */
	private void initBaidu() {
		 mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;  
	        mMapView = (MapView) mView.findViewById(R.id.bmapView);  
	        mBaiduMap = mMapView.getMap();  
	     mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode,  
	         true, mCurrentMarker));  
	     MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17)  
	          .build());  
	     mBaiduMap.setMapStatus(msu);  
	     mBaiduMap.setMyLocationEnabled(true);  
	}
	
	/**
	 * Creates and starts the location client only once per fragment. It asks for bd09ll
	 * coordinates with GPS and a fix every 1000 ms, so myListener is called about once a second
	 * until the client is stopped.
	 */
	public void LocationBaidu(){

		if (mLocClient == null) {
			mLocClient = new LocationClient(getActivity());
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
	
	}
/**
 * Starts the five-tick countdown. Calling it again while a countdown is running resets timeCount
 * and posts a second chain of ticks.
 */
public void countDown(){
	timeCount = 5;  
	mHandler.postDelayed(runnable, 1000); 
}
        //获取两个经纬度之间的距离
        public  double getDistanceFromXtoY(double lat_a, double lng_a, double lat_b,double lng_b){   
            double pk = 180 / Math.PI;   
            double a1 = lat_a / pk;   
            double a2 = lng_a / pk;   
            double b1 = lat_b / pk;   
            double b2 = lng_b / pk;   
            double t1 = Math.cos(a1)*Math.cos(a2)*Math.cos(b1)*Math.cos(b2);   
            double t2 = Math.cos(a1)*Math.sin(a2)*Math.cos(b1)*Math.sin(b2);   
            double t3 = Math.sin(a1)*Math.sin(b1);   
            double tt = Math.acos(t1 + t2 + t3);   
            return 6366000*tt/1000;   
           }   
	/**
	 * Handles each location fix. It reads the gym's location from crru_g. If the gym has no
	 * location, it re-queries the gymr object by objectId and replaces crru_g, so a later fix can
	 * use the location once it is loaded.
	 */
	public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
           if(location!=null ){
            ll=new LatLng(location.getLatitude(), location.getLongitude());
    		//获取健身馆位置
        	AVGeoPoint option =	crru_g.getAVGeoPoint("gymr_location");
        	if(option==null){
        		Log.d("wsx", "获取不到健身馆的位置");
        		AVQuery<gymr> query = AVQuery.getQuery(gymr.class);
        		query.whereEqualTo("objectId",crru_g.getObjectId());
        	  query.findInBackground(new FindCallback<gymr>() {
        	 	 @Override
        		public void done(List<gymr> arg0, AVException arg1) {
        		if(arg1==null && arg0.size()>0){
        		crru_g =arg0.get(0);
        		}
        	     }
        	});
        	}else{
    		// Truncates the distance to two decimals. For example, 1.2387 km gives k = 123 and
    		// Range = 1.23.
    		float Range=(float) getDistanceFromXtoY(location.getLatitude(),location.getLongitude(),option.getLatitude(),option.getLongitude());
        	 int k= (int) (100*Range);
    		 Range=(float) (k/100.0);
    		    // Users without a Corps see the distance and a gym marker. Users with a Corps
    		    // instead get the countdown once they are in range.
    		    if(corps==null){
    		    	try {
        		    Log.d("option",crru_g+"==");

					if(Range>0){
        				// Above 1 km it shows kilometres, for example "距离 1.23KM". Otherwise it
        				// shows metres from the float product, so 0.45 km shows as "距离 450.0M". A
        				// distance of 0 shows no text.
        				if(Range>1){
        				range.setText("距离 "+Range+"KM");
        				}else{
            				range.setText("距离 "+Range*1000+"M");
        				}
        			}
					
    				// map view 销毁后不在处理新接收的位置
    		        if (location == null || mMapView == null){
    		            return;
    		        }
    		        MyLocationData locData = new MyLocationData.Builder()
    		        .accuracy(location.getRadius())
    		          // 此处设置开发者获取到的方向信息，顺时针0-360
    		        .direction(100).latitude(location.getLatitude())
    		        .longitude(location.getLongitude()).build();

    		        // 显示我的位置
    		        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
    		        // Adds a new marker on every fix while the map exists. Earlier markers are not
    		        // removed; mMarkerA keeps only the latest one.
    		        LatLng latLng = new LatLng(option.getLatitude(), option.getLongitude());
	    			OverlayOptions ooA = new MarkerOptions().position(latLng).icon(bdA)
	    					.zIndex(9).draggable(true);
	    					if (mBaiduMap != null){
	    						mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
	    					}
    		        if(mBaiduMap!=null){
    		        	mBaiduMap.setMyLocationData(locData);
	    		        mBaiduMap.animateMapStatus(u);
    		        }
				} catch (Exception e) {
					e.printStackTrace();
				}
    		    }else{		
    		    	// Range is in kilometres, so 1000*Range is in metres, and the limit of
    		    	// 10,000,000 m is 10,000 km. On the first fix in range, location updates stop,
    		    	// so the countdown is started only once per client start.
    		    	if(Range>0 && 1000*Range<10000000){
    		    		countDown();
    					mLocClient.stop();
    		    	}
    		    }
        	}
           }
           
        }
        
        /**
         * Called by nothing in this class.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
	
/**
 * 初始化小日历
 * 
 * @param dates
 */
private void initCalendar(ArrayList<Date> dates) {
	mCalendar = (CalendarPickerView) mView.findViewById(R.id.calendar_view);
	final Calendar nextYear = Calendar.getInstance();
	final Calendar nowYear = Calendar.getInstance();
	nextYear.add(Calendar.YEAR, 1);
	final Calendar lastYear = Calendar.getInstance();
	lastYear.add(Calendar.YEAR, -1);

	mCalendar.setDecorators(Collections.emptyList());
	mCalendar.init(lastYear.getTime(), nextYear.getTime())
			.inMode(CalendarPickerView.SelectionMode.MULTIPLE).withSelectedDates(dates);
}
/**
 * Loads every Sign row the user created and parses each "date" as yyyy-MM-dd. Rows whose date does
 * not parse are skipped. An empty result or an error leaves dates and the calendar as they were,
 * since the list is cleared only when rows exist.
 */
private void loadSignDates() {
	
	 AVQuery<AVObject> query = new AVQuery<AVObject>(
	 "Sign");

	 query.whereEqualTo("createdBy",user.getObjectId());
	 query.findInBackground(new FindCallback<AVObject>() {

	@Override
	public void done(List<AVObject> arg0, AVException arg1) {
	if(arg1==null && arg0.size()>0){
		dates.clear();
		for (AVObject avObject : arg0) {
			String time = avObject.getString("date");
			SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
			Date date;
			try {
				date = myFormatter.parse(time);
				dates.add(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		initCalendar(dates);
	}
	}       	 
	});
}

@Override
public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

}

@Override
public void onPause() {
// The map view needs pause and resume forwarded from the fragment. The null check covers the case
// where initBaidu never assigned the map.
if (mMapView != null) {

	mMapView.onPause();
}
super.onPause();


}
@Override
public void onResume() {
if (mMapView != null) {

	mMapView.onResume();
}
super.onResume();

}

@Override
public void onStop() {
	super.onStop();
	if (mMapView != null) {
	}
}
@Override
public void onDestroy() {
	super.onDestroy();
	// 退出时销毁定位
	if (mLocClient != null) {
		mLocClient.stop();
	}
	// The map's part runs only once initBaidu has assigned mMapView.
	if (mMapView != null) {
		// 关闭定位图层
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		if (mMapView != null){
			mMapView.onDestroy();
			mMapView = null;
		} 
	}
}

	/**
	 * Base for click listeners that must know which indexed item they belong to. The constructor
	 * stores the index for subclasses.
	 */
	abstract class InnerOnClickListener implements View.OnClickListener {

		protected int index;

		public InnerOnClickListener(int i) {
			index = i;
		}
	}
}
