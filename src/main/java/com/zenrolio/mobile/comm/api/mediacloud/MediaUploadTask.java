/*
 * Holds one upload's id, local path, type, token, progress, state and error. Every setState and
 * setProgress call goes to two listeners: the task's own TaskListener and the client-wide one
 * fetched from MediaCloudClient.getInstance(). MediaCloudClient creates the task, stores the token
 * once the server returns it, and moves the task through its states via setState. getUrl joins the
 * token's server URL with the task id.
 */
package com.zenrolio.mobile.comm.api.mediacloud;

import com.zenrolio.mobile.dynamic.bean.UpToken;

import java.util.HashMap;
import java.util.Map;

public class MediaUploadTask {
	/**
	 * State codes: CANCEL is the only negative one, and MediaCloudClient's cancellation signal and
	 * completion handler check for it.
	 */
	public static final int REDAY = 0;
	public static final int UPLOADING = 1;
	public static final int DONE = 2;
	public static final int ERROR = 3;
	public static final int CANCEL = -1;
	
	public MediaUploadTask(String taskId, String mediaUrl, String uploadType) {
		this.taskId = taskId;
		this.mediaUrl = mediaUrl;
		this.uploadType = uploadType;
	}
	
	public TaskListener getTaskListener() {
		return taskListener;
	}
	
	public void setTaskListener(TaskListener taskListener) {
		this.taskListener = taskListener;
	}

	private TaskListener taskListener;
	public OnPercentListener onPercentListener;
	
	//上传唯一标示
	private String taskId;
	private String uploadType;
	
	//文件路径
	private String mediaUrl;
	
	//上传任务的进度
	private double progress = 0;
	//0--准备好，1--正在上传，2--上传完成，-1--任务取消，3--上传出错
	private int state = REDAY;
	
	//上传token
	private UpToken upToken;
	
	//扩展信息，私有 
	private Map<String, Object> extraInfo = new HashMap<String, Object>();
	
	//任务错误时候的错误信息
	private String error;
	
	public String getTaskId() {
		return taskId;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public int getState() {
		return state;
	}
	
	/**
	 * State and error are stored together, so setState(DONE, null) clears an earlier error
	 * message. The task listener is notified first, then the client-wide one.
	 */
	public void setState(int state, String error) {
		this.state = state;
		this.error = error;
		if(this.taskListener != null) {
			this.taskListener.stateChanged(this, state);
		}
		
		if(MediaCloudClient.getInstance().getTaskListener() != null) {
			MediaCloudClient.getInstance().getTaskListener().stateChanged(this, state);
		}
	}

	public double getProgress() {
		return progress;
	}
	
	/**
	 * Takes the percent from the upload progress handler and forwards it to both listeners in the
	 * same order as setState.
	 */
	public void setProgress( double progress ) {
		this.progress = progress;
		if(this.taskListener != null) {
			this.taskListener.progressChanged(this, progress);
		}
		
		if(MediaCloudClient.getInstance().getTaskListener() != null) {
			MediaCloudClient.getInstance().getTaskListener().progressChanged(this, progress);
		}
	}
	
	public String getError() {
		return error;
	}

	/**
	 * Changes the message without notifying any listener, unlike setState.
	 */
	public void setError( String error ) {
		this.error = error;
	}
	
	/**
	 * Needs setUpToken to have run first. It joins serverurl and taskId with one slash, the same
	 * way MediaCloudClient's completion handler does.
	 */
	public String getUrl() {
		String mediaUrl = "";
		String serverurl = getUpToken().getServerurl();
		if(serverurl.endsWith("/")) {
			mediaUrl = getUpToken().getServerurl() + getTaskId();
		} else {
			mediaUrl = getUpToken().getServerurl() + "/" + getTaskId();
		}
		return mediaUrl;
	}

	public UpToken getUpToken() {
		return upToken;
	}

	public void setUpToken(UpToken upToken) {
		this.upToken = upToken;
	}

	public Map<String, Object> getExtraInfo() {
		return extraInfo;
	}

	/**
	 * Replaces the default empty map with the caller's map, which may be null.
	 */
	public void setExtraInfo(Map<String, Object> extraInfo) {
		this.extraInfo = extraInfo;
	}
	
	public String getUploadType() {
		return uploadType;
	}

	public void setUploadType(String uploadType) {
		this.uploadType = uploadType;
	}
	
	public void setOnPercentListener(OnPercentListener onPercentListener) {
		this.onPercentListener = onPercentListener;
	}
	
	public interface TaskListener {
		public void taskCreated(MediaUploadTask mediaUploadTask);
		public void taskRemoved(MediaUploadTask mediaUploadTask);
		public void progressChanged(MediaUploadTask mediaUploadTask, double percent);
		public void stateChanged(MediaUploadTask mediaUploadTask, int state);
	}
	
	public interface OnPercentListener {
		public void onPercent(double percent);
	}
}
