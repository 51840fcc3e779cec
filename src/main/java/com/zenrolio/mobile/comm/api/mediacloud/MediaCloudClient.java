/*
 * Creates and tracks media uploads. requestUploadImage builds a MediaUploadTask under a
 * userId/UUID key, adds it to taskList, asks the app server for an upload token, and starts the
 * UploadManager upload only inside that token callback. For the image type, a finished upload then
 * publishes the media URL and the extraInfo "content" entry through DynamicApi before the task is
 * marked DONE and removed; other types go straight to DONE. Task changes come back through
 * MediaUploadTask.setState and setProgress, which notify both the per-task listener and the
 * client-wide listener held here.
 */
package com.zenrolio.mobile.comm.api.mediacloud;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.zenrolio.mobile.App;
import com.zenrolio.mobile.comm.api.DynamicApi;
import com.zenrolio.mobile.comm.api.listener.OnDataListener;
import com.zenrolio.mobile.comm.utils.JsonUtil;
import com.zenrolio.mobile.comm.volley.IRequest;
import com.zenrolio.mobile.comm.volley.RequestJsonListener;
import com.zenrolio.mobile.comm.volley.RequestListener;
import com.zenrolio.mobile.comm.volley.RequestParams;
import com.zenrolio.mobile.config.BaseConfig;
import com.zenrolio.mobile.dynamic.bean.UpToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class MediaCloudClient implements BaseConfig {
	/**
	 * Type strings are sent as bucket_type in the token request and compared with equals to decide
	 * whether an upload also publishes to the dynamic server; they are non-final statics, so
	 * reassigning one changes both uses.
	 */
	public static String UPLOAD_TYPE_IMAGE = "image";
	public static String UPLOAD_TYPE_AVATAR = "avatar";
	
	public MediaUploadTask.TaskListener getTaskListener() {
		return taskListener;
	}

	public void setTaskListener(MediaUploadTask.TaskListener taskListener) {
		this.taskListener = taskListener;
	}

	/**
	 * Client-wide listener: receives taskCreated and taskRemoved from this class and, through
	 * MediaUploadTask, every state and progress change of every task; clear() resets it to null.
	 */
	private MediaUploadTask.TaskListener taskListener;
	
	/**
	 * Created on the first getInstance call; MediaUploadTask also goes through getInstance to
	 * forward its notifications.
	 */
	private static MediaCloudClient cloudClient;
	private UploadManager uploadManager = new UploadManager();
	/**
	 * Copy-on-write, so a caller iterating the list from getTaskList works on a snapshot and gets
	 * no ConcurrentModificationException while removeTask or cancelTask changes it.
	 */
	private List<MediaUploadTask> taskList = new CopyOnWriteArrayList<MediaUploadTask>();
	
	/**
	 * Image-type subset of taskList, kept in step by requestUploadImage, removeTask, cancelTask
	 * and clear, and rebuilt by getDynamicTaskList.
	 */
	private List<MediaUploadTask> dynamicList = new ArrayList<MediaUploadTask>();
	private OnTaskBeginListener onTaskBeginListener;

	private MediaCloudClient() {
	}

	/**
	 * 获取 MediaCloudClient 实例
	 * @return
	 */
	public static MediaCloudClient getInstance() {
		if (cloudClient == null) {
			cloudClient = new MediaCloudClient();
		}
		return cloudClient;
	}

	/**
	 * 获取上传任务列表。可以修改上传状态。
	 * @return
	 */
	public List<MediaUploadTask> getTaskList() {
		return this.taskList;
	}

	/**
	 * 获取动态上传任务列表。可以修改上传状态。
	 * @return
	 */
	public List<MediaUploadTask> getDynamicTaskList() {
		// Emptied and refilled from taskList on each call, and the same list object is returned
		// each time, so a caller holding it sees its contents change.
		this.dynamicList.clear();
		for (MediaUploadTask m : this.taskList) {
			if (m.getUploadType().equals(UPLOAD_TYPE_IMAGE)) {
				this.dynamicList.add(m);
			}
		}
		return this.dynamicList;
	}

	/**
	 * 把任务从列表中删除
	 * @param task
	 */
	public void removeTask(MediaUploadTask task) {
		// The task is removed if it is still listed or has reached DONE, CANCEL or ERROR;
		// taskRemoved fires in either case, even when remove finds nothing to remove.
		if (this.taskList.contains(task) || task.getState() == MediaUploadTask.DONE || task.getState() == MediaUploadTask.CANCEL || task.getState() == MediaUploadTask.ERROR) {
			this.taskList.remove(task);
			this.dynamicList.remove(task);
			if (this.taskListener != null) {
				this.taskListener.taskRemoved(task);
			}
		}
	}

	/**
	 * 取消任务，当任务为 MediaUploadTask.REDAY 或者 MediaUploadTask.UPLOADING 状态时，可以取消任务。
	 * @param task
	 */
	public void cancelTask(MediaUploadTask task) {
		// Only a listed task in REDAY or UPLOADING is cancelled. Setting CANCEL first makes the
		// cancellation signal stop the upload and makes the completion handler return early. No
		// taskRemoved is fired here.
		if (this.taskList.contains(task) && (task.getState() == MediaUploadTask.REDAY || task.getState() == MediaUploadTask.UPLOADING)) {
			task.setState(MediaUploadTask.CANCEL, null);
			this.taskList.remove(task);
			this.dynamicList.remove(task);
		}
	}

	/**
	 * 清空 Task 列表
	 */
	public void clear() {
		if (this.taskList != null) {
			this.taskList.clear();
			this.dynamicList.clear();
		}
		// After clear() the client-wide listener must be set again.
		this.taskListener = null;
	}

	/**
	 * 设置任务监听器，当添加了新任务的时候会触发。
	 * @param onTaskBeginListener
	 */
	public void setOnTaskBeginListener(OnTaskBeginListener onTaskBeginListener) {
		this.onTaskBeginListener = onTaskBeginListener;
	}

	/**
	 * 请求上传图片或者其他文件到七牛云
	 * @param userId 用户的身份id
	 * @param uploadType  上传的资源类型 
	 * @param imagePath 图片本地路径
	 * @param extraInfo 扩展信息，用于进行第二部通知服务器进行后续处理。如：动态上传，就到动态服务器，进行动态保存。
	 * @param listener 任务监听器
	 * @return
	 */
	public MediaUploadTask requestUploadImage(String userId, String uploadType, String imagePath, Map<String, Object> extraInfo, MediaUploadTask.TaskListener listener) {
		// The key is both the token request key and the object name for the upload.
		String key = generateMediaKey(userId);

		final MediaUploadTask mediaUploadTask = new MediaUploadTask(key, imagePath, uploadType);
		mediaUploadTask.setTaskListener(listener);
		mediaUploadTask.setExtraInfo(extraInfo);

		// The task is listed and both listeners are notified before any network call, so the
		// returned task is already in taskList in REDAY state.
		this.taskList.add(mediaUploadTask);
		if (uploadType.equals(UPLOAD_TYPE_IMAGE)) {
			this.dynamicList.add(mediaUploadTask);
		}

		if (this.onTaskBeginListener != null) {
			this.onTaskBeginListener.onTask();
		}

		if (this.taskListener != null) {
			this.taskListener.taskCreated(mediaUploadTask);
		}

		// 设置上传进度做函数监听  
		UpProgressHandler upProgressHandler = new UpProgressHandler() {
            public void progress(String key, double percent) {
            	// setProgress forwards the percent to the task listener and to the client-wide
            	// listener.
            	mediaUploadTask.setProgress(percent);
            }
        };
        
        // The upload stops once the task has been set to CANCEL.
        UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
            public boolean isCancelled() {
            	return mediaUploadTask.getState() == MediaUploadTask.CANCEL;
            }
        };
        
        // Only the progress handler and cancellation signal are supplied; the other options stay null or false.
        final UploadOptions uploadOptions = new UploadOptions(null, null, false, upProgressHandler, cancellationSignal);
        
        // 上传图片或者文件的完成结果处理
        final UpCompletionHandler completionHandler = new UpCompletionHandler() {
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// Once a task is CANCEL, a late completion result cannot overwrite that state.
				if (mediaUploadTask.getState() == MediaUploadTask.CANCEL) {
					return;
				}
				// When info.error is set, the task moves to ERROR with that message. A response
				// that has no error but is not OK leaves the state unchanged.
				if (info.error != null) {
					mediaUploadTask.setState(MediaUploadTask.ERROR, info.error);
				} else if (info.isOK()) {
					if (uploadType.equals(UPLOAD_TYPE_IMAGE)) {
						String mediaUrl = "";
						// The public URL joins serverurl and key with exactly one slash: serverurl
						// "cdn/" and "cdn" with key "42/abc" both give "cdn/42/abc".
						String serverurl = mediaUploadTask.getUpToken().getServerurl();
						if(serverurl.endsWith("/")) {
							mediaUrl = mediaUploadTask.getUpToken().getServerurl() + key;
						} else {
							mediaUrl = mediaUploadTask.getUpToken().getServerurl() + "/" + key;
						}
						
						// Image uploads need a non-null extraInfo with a non-null "content" entry,
						// otherwise toString throws inside this callback.
						String content = mediaUploadTask.getExtraInfo().get("content").toString();
						
						// 自动保存数据到服务端
						DynamicApi dynamicApi = new DynamicApi();
						dynamicApi.publishMedia(mediaUrl, content, new RequestListener() {

							@Override
							public void requestSuccess(String result) {
								// DONE is set before removeTask, so listeners see the final state
								// and removeTask's state check passes; the local broadcast goes
								// out between the two calls.
								mediaUploadTask.setState(MediaUploadTask.DONE, null);
								// 发送发布完成的本地广播
								LocalBroadcastManager.getInstance(App.context).sendBroadcast(new Intent("broadcast.location.completed"));
								removeTask(mediaUploadTask);
							}

							@Override
							public void requestError(VolleyError e) {
								// A publish failure leaves the task listed in ERROR; the Volley
								// error message is appended to the prefix.
								mediaUploadTask.setState(MediaUploadTask.ERROR, "\u4fdd\u5b58\u6570\u636e\u5230\u670d\u52a1\u5668\u51fa\u9519:" + e.getMessage());
							}
							
						});
					} else {
						// Non-image uploads end at DONE but stay in taskList until removeTask is
						// called.
						mediaUploadTask.setState(MediaUploadTask.DONE, null);
					}
				}
			}			        	
        };

        // 请求七牛云的 token
        requestUploadToken(uploadType, key, new OnDataListener<String>() {

			@Override
			public void onError(String errorCode) {
				// Called when the token request itself fails; the upload is never started.
				mediaUploadTask.setState(MediaUploadTask.ERROR, "request token failed:" + errorCode);
			}

			@Override
			public void onData(boolean isSuccess, String data, int code, String errorMsg) {
				// Called when the server answered but rejected the request; errorMsg comes from
				// RequestJsonListener.
				if (!isSuccess) {
					mediaUploadTask.setState(MediaUploadTask.ERROR, "request token failed:" + errorMsg);
					return;
				}
				// The upload can only start here, because uploadImage needs the token and the
				// completion handler later reads serverurl from the stored UpToken.
				UpToken upToken = (UpToken) JsonUtil.getObject(data, UpToken.class);
				mediaUploadTask.setUpToken(upToken);
				// 开始上传图片或者文件
				uploadImage(imagePath, key, upToken.getUptoken(), completionHandler, uploadOptions);
			}
		});

		// Returned while the token request and upload are still pending; results arrive only
		// through setState.
		return mediaUploadTask;
	}

	/**
	 * 请求上传动态到七牛云
	 * @param userId 用户身份
	 * @param imagePath 图片本地路径
	 * @param extraInfo 扩展参数
	 * @return
	 */
	public MediaUploadTask requestUploadDynamic(String userId, String imagePath, Map<String, Object> extraInfo) {
		// These overloads pass no per-task listener, so only the client-wide listener hears about
		// the task.
		return requestUploadImage(userId, UPLOAD_TYPE_IMAGE, imagePath, extraInfo, null);
	}

	/**
	 * 请求上传头像到七牛云
	 * @param userId 用户身份
	 * @param imagePath  图片本地路径
	 * @param extraInfo  扩展参数
	 * @return
	 */
	public MediaUploadTask requestUploadAvatar(String userId, String imagePath, Map<String, Object> extraInfo) {
		return requestUploadImage(userId, UPLOAD_TYPE_AVATAR, imagePath, extraInfo, null);
	}
	
	/**
	 * 请求上传动态到七牛云
	 * @param userId 用户身份
	 * @param imagePath 图片本地路径
	 * @param extraInfo 扩展参数
	 * @param taskListener 任务监听
	 * @return
	 */
	public MediaUploadTask requestUploadDynamic(String userId, String imagePath, Map<String, Object> extraInfo, MediaUploadTask.TaskListener taskListener) {
		return requestUploadImage(userId, UPLOAD_TYPE_IMAGE, imagePath, extraInfo, taskListener);
	}

	/**
	 * 请求上传头像到七牛云
	 * @param userId 用户身份
	 * @param imagePath 图片本地路径
	 * @param extraInfo 扩展参数
	 * @param taskListener 任务监听
	 * @return
	 */
	public MediaUploadTask requestUploadAvatar(String userId, String imagePath, Map<String, Object> extraInfo, MediaUploadTask.TaskListener taskListener) {
		return requestUploadImage(userId, UPLOAD_TYPE_AVATAR, imagePath, extraInfo, taskListener);
	}

	/**
	 * 上传图片或者文件到七牛云
	 * @param imagePath 路径地址
	 * @param mediaKey 上传名称
	 * @param token 上传凭证
	 * @param completionHandler 上传完成的结果
	 * @param uploadOptions 进度通知选项
	 */
	private void uploadImage(String imagePath, String mediaKey, String token, UpCompletionHandler completionHandler, UploadOptions uploadOptions) {
        // The result goes to completionHandler; uploadOptions carry the progress and cancellation
        // hooks built in requestUploadImage.
        uploadManager.put(imagePath, mediaKey, token, completionHandler, uploadOptions); 
	}
	
	/**
	 * 生成唯一的key名称
	 * @param userId
	 * @return
	 */
	public static String generateMediaKey(String userId) {
		// A random UUID keeps two uploads by one user apart: userId "42" gives "42/" followed by
		// the 36-character UUID string.
		return userId + "/" + UUID.randomUUID();
	}

	/**
	 * 从自己的服务器获取上传凭证
	 * @param uploadType   上传资源的类型
	 * @param key   该次操作的id号，系统唯一
	 * @param onReportListener 监听器
	 */
	private void requestUploadToken(String uploadType, String key, final OnDataListener<String> onReportListener) {
		// Posts to util/uptoken with bucket_type and key. The code passed to onData is always 0,
		// so callers rely on isSuccess and errorMessage.
		RequestParams params = new RequestParams("util/uptoken");
		params.put("bucket_type", uploadType);
		params.put("key", key);

		IRequest.post(App.context, "https://m.app.example/index.php", String.class, params, new RequestJsonListener<String>() {

			@Override
			public void requestSuccess(boolean isSuccess, final String result, final String errorMessage) {
				onReportListener.onData(isSuccess, result, 0, errorMessage);
			}

			@Override
			public void requestError(VolleyError error) {
				onReportListener.onError(error.getMessage());
			}
		});
	}
	
	/**
	 * Fired with no arguments for each new task, before its token request starts.
	 */
	public interface OnTaskBeginListener {
		public void onTask();
	}

}
