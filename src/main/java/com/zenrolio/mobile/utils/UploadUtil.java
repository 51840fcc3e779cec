/*
 * Builds a multipart/form-data POST by hand: every text field part, then one file part streamed in
 * 8 KB chunks, then the closing boundary. The status and reply body go to the single listener
 * field of the shared instance. For one upload, the callbacks come as initUpload, then
 * onUploadProcess after each chunk, then onUploadDone. A missing file or an early I/O failure
 * skips straight to onUploadDone. requestTime is a static field written at the end of every
 * attempt that reaches the network.
 */
package com.zenrolio.mobile.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one file with form fields as multipart/form-data, on a worker thread. The listener set
 * when each callback fires gets it, on that worker thread.
 */
public class UploadUtil {

	private static final UploadUtil uploadUtil = new UploadUtil();
	/**
	 * Made once when the class loads, so every request in the process uses the same boundary in
	 * its header and its body.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString();
	private static final String LINE_END = "\r\n";
	/** Seconds the last upload took. */
	private static int requestTime = 0;

	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static UploadUtil getInstance() {
		return uploadUtil;
	}

	public static int getRequestTime() {
		return requestTime;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * fileKey is the form field of the file. The listener's onUploadDone gets the HTTP status and
	 * the reply, or -1 and the error when the file can't be read or the server can't be reached.
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		// Each call starts its own thread and returns at once; all results come back only through
		// the listener.
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(filePath, fileKey, requestURL, params);
			}
		}).start();
	}

	private void toUploadFile(String filePath, String fileKey, String requestURL,
			Map<String, String> params) {
		// Taken before the file check, but requestTime is only written on the network and
		// I/O-failure paths; a missing file leaves the previous value.
		long start = System.currentTimeMillis();
		try {
			// String.valueOf turns a null path into the name "null", which is not a file, so a
			// null path ends in the not-found branch.
			File file = new File(String.valueOf(filePath));
			if (!file.isFile()) {
				sendDone(-1, "文件不存在");
				return;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			StringBuilder fields = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					// Each field becomes one part: a boundary line, its Content-Disposition
					// header, a blank line, then the value and CRLF.
					fields.append("--").append(BOUNDARY).append(LINE_END)
							.append("Content-Disposition: form-data; name=\"").append(param.getKey())
							.append('"').append(LINE_END).append(LINE_END)
							.append(param.getValue()).append(LINE_END);
				}
			}
			// The content type is guessed from the file's extension; an unrecognised extension
			// falls back to application/octet-stream.
			String type = URLConnection.guessContentTypeFromName(file.getName());
			fields.append("--").append(BOUNDARY).append(LINE_END)
					.append("Content-Disposition: form-data; name=\"").append(fileKey)
					.append("\"; filename=\"").append(file.getName()).append('"').append(LINE_END)
					.append("Content-Type: ").append(type == null ? "application/octet-stream" : type)
					.append(LINE_END).append(LINE_END);
			// Part headers go out as UTF-8, so non-ASCII field names, values and file names are
			// sent as UTF-8 bytes.
			out.write(fields.toString().getBytes("UTF-8"));

			// The length is cast to int, so initUpload and the running count are exact only for
			// files under 2^31 bytes.
			int fileSize = (int) file.length();
			if (onUploadProcessListener != null) {
				onUploadProcessListener.initUpload(fileSize);
			}
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int uploaded = 0;
			try {
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
					// The progress value is cumulative: a 20000-byte file reports 8192, 16384,
					// then 20000.
					uploaded += n;
					if (onUploadProcessListener != null) {
						onUploadProcessListener.onUploadProcess(uploaded);
					}
				}
				// The leading CRLF ends the file's bytes; the boundary with a trailing "--" ends
				// the whole body.
				out.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
				out.flush();
			} catch (IOException e) {
				// On a write failure, the request stream is closed and the connection dropped
				// before rethrowing, so the outer catch reports -1. Close errors are swallowed so
				// that the original exception is the one reported.
				try {
					out.close();
				} catch (IOException ignored) {
				}
				conn.disconnect();
				throw e;
			} finally {
				// The file stream is closed whether the copy succeeded or failed.
				in.close();
			}
			out.close();

			int code = conn.getResponseCode();
			// Statuses of 400 and above are read from the error stream, which may be null; the
			// loop condition then reads no body and reports an empty reply.
			InputStream reply = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int n; reply != null && (n = reply.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			conn.disconnect();
			// Whole seconds, truncated: an upload taking 2900 ms records 2.
			requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
			sendDone(code, body.toString("UTF-8"));
		} catch (IOException e) {
			requestTime = (int) ((System.currentTimeMillis() - start) / 1000);
			sendDone(-1, "上传失败：" + e.getMessage());
		}
	}

	/**
	 * With no listener set, the result is dropped.
	 */
	private void sendDone(int responseCode, String message) {
		if (onUploadProcessListener != null) {
			onUploadProcessListener.onUploadDone(responseCode, message);
		}
	}

	public interface OnUploadProcessListener {
		/** Called once the upload has finished or failed. */
		void onUploadDone(int responseCode, String message);

		/** Bytes of the file sent so far. */
		void onUploadProcess(int uploadSize);

		/** Size of the file about to be sent. */
		void initUpload(int fileSize);
	}
}
