/*
 * Shows a list of notices in a pull-to-refresh list and handles actions on its rows. Every load
 * calls NoticeApi.setNoticeListListener with a page number and a page size of 20. A page-0 load
 * replaces the contents of mDataSet, while load-more appends and keeps currentPage on the last
 * page that held data. Page 0 is requested from onViewCreated, onResume, both pull gestures and a
 * local broadcast. Row callbacks open a post, a user page or the settings screen, pass an id and
 * action to DynamicApi.attend, or send a delete request through the inner AsyncTask.
 */
package com.zenrolio.mobile.message.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrolio.mobile.R;
import com.zenrolio.mobile.base.BaseFragment;
import com.zenrolio.mobile.comm.CommData;
import com.zenrolio.mobile.comm.api.DynamicApi;
import com.zenrolio.mobile.comm.api.NoticeApi;
import com.zenrolio.mobile.comm.api.listener.OnListListener;
import com.zenrolio.mobile.comm.utils.StringUtil;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.dynamic.activity.DynamicInfoActivity;
import com.zenrolio.mobile.dynamic.activity.UserInfoActivity;
import com.zenrolio.mobile.message.adapter.NoticeAdapter;
import com.zenrolio.mobile.message.bean.NoticeBean;
import com.zenrolio.mobile.my.activity.PersonSettingActivity;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshBase;
import com.zenrolio.mobile.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NoticeFragment extends BaseFragment {

	private PullToRefreshRecyclerView recyclerView;
	private NoticeAdapter mAdapter;
	private DynamicApi api;
	private BroadcastReceiver receiver;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is kept in the view field inherited from BaseFragment as well as
		// returned. recyclerView is looked up here so that onViewCreated can configure it.
		view = inflater.inflate(R.layout.fragment_new_message, container, false);
		recyclerView = (PullToRefreshRecyclerView) view
				.findViewById(R.id.recycler_view);
		return view;
	}

	/**
	 * Index of the last page loaded into mDataSet. Every page-0 reload sets it to 0, and load-more
	 * moves it up by one or back again.
	 */
	private int currentPage = 0;
	private NoticeApi noticeApi;
	/**
	 * The list handed to NoticeAdapter. Each load edits this same list in place and then calls
	 * notifyDataSetChanged so the adapter redraws.
	 */
	private ArrayList<NoticeBean> mDataSet;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView.getRefreshableView().setLayoutManager(
				new LinearLayoutManager(getActivity()));
		recyclerView.getRefreshableView().setItemAnimator(
				new FadeInLeftAnimator());

		noticeApi = new NoticeApi();
		api = new DynamicApi();
		mDataSet = new ArrayList<>();
		mAdapter = new NoticeAdapter(getActivity(), mDataSet);
		recyclerView.getRefreshableView().setAdapter(mAdapter);
		recyclerView.getRefreshableView().addOnScrollListener(
				new RecyclerView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(RecyclerView recyclerView,
							int newState) {
						super.onScrollStateChanged(recyclerView, newState);
					}

					@Override
					public void onScrolled(RecyclerView recyclerView, int dx,
							int dy) {
						super.onScrolled(recyclerView, dx, dy);
						// This runs on every scroll callback, whatever dx and dy are, so any
						// scroll movement calls closeAllItems on the adapter.
						mAdapter.closeAllItems();
					}
				});

		recyclerView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<RecyclerView> refreshView) {
						// Pull-down resets to page 0 and replaces the list on success.
						// onRefreshComplete runs after a success, a failed reply and onError
						// alike, so the refresh indicator stops in every case.
						currentPage = 0;
						noticeApi.setNoticeListListener(currentPage, 20,
								new OnListListener<NoticeBean>() {
									@Override
									public void onList(boolean isSuccess,
											final List<NoticeBean> data,
											int errorCode, String errorReason) {
										if (isSuccess) {
											mDataSet.clear();
											mDataSet.addAll(data);
											mAdapter.notifyDataSetChanged();
										}
										recyclerView.onRefreshComplete();
									}

									@Override
									public void onError(String code) {
										recyclerView.onRefreshComplete();
									}
								});
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<RecyclerView> refreshView) {
						// Pull-up sends the same page-0 request as pull-down, so it replaces the
						// list rather than appending; only the adapter's load-more listener
						// appends.
						currentPage = 0;
						noticeApi.setNoticeListListener(currentPage, 20,
								new OnListListener<NoticeBean>() {
									@Override
									public void onList(boolean isSuccess,
											final List<NoticeBean> data,
											int errorCode, String errorReason) {
										if (isSuccess) {
											mDataSet.clear();
											mDataSet.addAll(data);
											mAdapter.notifyDataSetChanged();
										}
										recyclerView.onRefreshComplete();
									}

									@Override
									public void onError(String code) {
										recyclerView.onRefreshComplete();
									}
								});
					}
				});
		// First request for page 0. onResume requests page 0 again right after this, so on first
		// display the list is filled twice. A failure leaves the list as it was.
		noticeApi.setNoticeListListener(currentPage, 20,
				new OnListListener<NoticeBean>() {
					@Override
					public void onList(boolean isSuccess,
							final List<NoticeBean> data, int errorCode,
							String errorReason) {
						if (isSuccess) {
							mDataSet.clear();
							mDataSet.addAll(data);
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onError(String code) {

					}
				});
		mAdapter.setOnAdapterSizeChangedListener(new NoticeAdapter.OnAdapterSizeChangedListener() {
			@Override
			public void onChanged(int length) {
				// An adapter reporting 0 items shows the fragment's empty layout, and any other
				// count hides it.
				if (length == 0) {
					showEmptyLayout();
				} else {
					hideEmptyLayout();
				}
			}
		});
		mAdapter.setOnItemClickListener(new NoticeAdapter.OnItemClickListener() {
			@Override
			public void onDynamic(String id) {
				Intent intent = new Intent(getActivity(),
						DynamicInfoActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}

			@Override
			public void onUser(String id) {
				// The id must not be null, because equals is called on it. An id equal to
				// CommData's getMyId opens PersonSettingActivity instead of UserInfoActivity.
				if (id.equals(CommData.getInstance().getMyId())) {
					intentActivity(PersonSettingActivity.class);
				} else {
					Intent intent = new Intent(getActivity(),
							UserInfoActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				}
			}

			@Override
			public void onAttend(String id, String action) {
				// The host activity is passed as context. No reply is handled in this fragment.
				api.attend(getActivity(), id, action);
			}

			@Override
			public void onDelete(String id) {
				// Builds the msg/delete request with the notice id and turns it into a full URL
				// with StringUtil.paramsToUrl; ReadHttpGet then sends it off the main thread. This
				// callback does not edit mDataSet.
				final RequestParams params = new RequestParams("msg/delete");
				params.put("id", String.valueOf(id));
				ReadHttpGet httpGet = new ReadHttpGet();
				httpGet.execute(StringUtil.paramsToUrl(
						"https://m.service.example/index.php", params));
			}
		});

		mAdapter.setOnLoadMoreListener(new NoticeAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The page moves forward before the request. An empty page or onError moves it
				// back, as does a failed reply, so the next load-more asks for the same page again.
				currentPage++;
				noticeApi.setNoticeListListener(currentPage, 20,
						new OnListListener<NoticeBean>() {
							@Override
							public void onList(boolean isSuccess,
									final List<NoticeBean> data, int errorCode,
									String errorReason) {
								if (isSuccess) {
									// Example: with page 2 loaded, load-more asks for page 3. A
									// null or empty reply puts currentPage back to 2, while a
									// reply of 20 rows is appended and leaves it at 3.
									if (data != null && data.size() > 0) {
										mDataSet.addAll(data);
										mAdapter.notifyDataSetChanged();
									} else {
										currentPage--;
									}
								} else {
									currentPage--;
								}
							}

							@Override
							public void onError(String code) {
								currentPage--;
							}
						});
			}
		});

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter below admits only these two actions, so this switch on the action
				// string never receives a null action.
				switch (intent.getAction()) {
				case "broadcast.close.message.delete.items":
					mAdapter.closeAllItems();
					break;
				case "refresh.notice.list":
					// Reloads page 0 into the list and resets currentPage to 0.
					currentPage = 0;
					noticeApi.setNoticeListListener(currentPage, 20,
							new OnListListener<NoticeBean>() {
								@Override
								public void onList(boolean isSuccess,
										final List<NoticeBean> data,
										int errorCode, String errorReason) {
									if (isSuccess) {
										mDataSet.clear();
										mDataSet.addAll(data);
										mAdapter.notifyDataSetChanged();
									}
								}

								@Override
								public void onError(String code) {

								}
							});
					break;
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter(
				"broadcast.close.message.delete.items");
		intentFilter.addAction("refresh.notice.list");
		// Registered on the local manager, so only in-app broadcasts arrive. onDestroyView
		// unregisters it.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				receiver, intentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume reloads page 0 and drops any pages appended by load-more, so coming back to
		// the screen shows only the first page. Here onRefreshComplete runs after onList but not
		// after onError.
		currentPage = 0;
		noticeApi.setNoticeListListener(currentPage, 20,
				new OnListListener<NoticeBean>() {
					@Override
					public void onList(boolean isSuccess,
							final List<NoticeBean> data, int errorCode,
							String errorReason) {
						if (isSuccess) {
							mDataSet.clear();
							mDataSet.addAll(data);
							mAdapter.notifyDataSetChanged();
						}
						recyclerView.onRefreshComplete();
					}

					@Override
					public void onError(String code) {

					}
				});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onViewCreated, so a recreated view registers a new
		// receiver without leaving the old one attached.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				receiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// LocalBroadcastManager returns without effect for a receiver that is no longer
		// registered, so this call after onDestroyView changes nothing.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				receiver);
	}

	// complex http clients
	class ReadHttpGet extends AsyncTask<String, Object, Object> {

		/**
		 * Sends an HTTP POST to the URL in params[0]. It returns the body as a string for status
		 * 200, a fixed error message string for any other status, or null after an exception.
		 */
		protected Object doInBackground(String... params) {
			// 将sever返回的json包转化为string返回
			HttpPost httpRequest = new HttpPost(params[0].toString());
			HttpClient httpClient = new DefaultHttpClient();
			// ClientProtocolException is a subclass of IOException, so it has to be caught first.
			// It is dropped without output, while other IOExceptions print a stack trace, and both
			// fall through to return null.
			try {
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					return EntityUtils.toString(httpResponse.getEntity());
				} else {
					return "请求出错";
				}
			} catch (ClientProtocolException e) {

			} catch (IOException e) {

				e.printStackTrace();
			} finally {
				// Runs on every exit path, including the early returns, so each call shuts down
				// the connection manager of its own DefaultHttpClient.
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onCancelled(Object result) {
			super.onCancelled(result);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

	}

}
