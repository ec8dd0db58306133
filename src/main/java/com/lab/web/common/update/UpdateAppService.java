/*
 * Downloads an update package on a worker thread, shows its progress in an ongoing notification
 * and installs it when done. onStartCommand starts a thread that runs loadFile once the static
 * isUpdating flag is claimed. loadFile streams the file to disk, checks that the archive has this
 * app's package name and signing certificates, and reports through sendMsg. The main-thread
 * handler then refreshes or cancels the notification, shows toasts, launches the installer and
 * stops the service. It clears isUpdating on both success and failure so that UpdateManager can
 * check for updates again.
 */
package com.lab.web.common.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lab.web.common.Constants;
import com.tonglu.lab.pengpenggo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

public class UpdateAppService extends Service {

	// 最大进度
	private static final int mProgress_Max = 100;
	/**
	 * One fixed id is used for every notify and cancel, so a download only ever shows one
	 * notification.
	 */
	int notificationId = 0;
	private Holder holder;
	private NotificationManager notificationManager;
	/**
	 * Set by the worker thread before downloading and cleared by the handler on failure or
	 * success; UpdateManager reads it to refuse a new check while a download runs.
	 */
	public static boolean isUpdating = false;

	public UpdateAppService() {

	}

	/**
	 * Receives the messages posted by sendMsg. what -1 means failure, 1 a progress step and 2 a
	 * verified download. All notification, toast and install work happens here instead of on the
	 * worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Holder data = (Holder) msg.obj;
			// 是否设置取消下载
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case -1: {
					isUpdating = false;
					// 下载失败
					notificationManager.cancel(notificationId);
					Toast.makeText(getApplication(), "下载安装包失败...", Toast.LENGTH_SHORT).show();
					stopSelf();
				}
					break;
				case 1: {
					// 更新进度
					if (data.count <= 99) {
						// 生成通知栏内容
						if (data.count == 0) {
							Toast.makeText(getApplication(), "开始下载...", Toast.LENGTH_SHORT).show();
						}
						Notification notification = data.notify;
						RemoteViews contentView = notification.contentView;
						contentView.setTextViewText(R.id.notify_text, getResources().getString(
								com.zenrilix.R.string.app_name));
						contentView.setTextViewText(R.id.progress_text, "当前进度：" + data.count + "% ");
						contentView.setProgressBar(R.id.Down_Progress, mProgress_Max, data.count, false);
						notification.contentView = contentView;
						// 发送通知
						notificationManager.notify(notificationId, notification);
					} else {
						notificationManager.cancel(notificationId);
					}
				}
					break;
				case 2:
					 isUpdating = false;
					// 下载完毕后开始安装
					Toast.makeText(getApplication(), "下载安装包成功...", Toast.LENGTH_SHORT).show();
					installApk(data.Uri);
					stopSelf();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		final String url = intent.getStringExtra("url");
		Runnable runnable = new Runnable() {
			public void run() {
				// When a download is already running, this thread ends without doing anything.
				if (!isUpdating) {
					isUpdating = true;
					loadFile(url);
				}
			}
		};
		Thread thread = new Thread(runnable) {
		};

		thread.start();

		// If the process is killed, the system recreates the service and delivers the same intent
		// again, so the download restarts from the same url.
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (notificationManager != null) {
			notificationManager.cancel(notificationId);
		}
		super.onDestroy();
	}

	/**
	 * Runs on the worker thread and never touches the UI directly; every outcome ends in exactly
	 * one -1 or 2 message.
	 */
	public void loadFile(String urlStr) {
		Log.d("UpdateApp", "url = " + urlStr);

		Intent notificationIntent = new Intent(getApplicationContext(), getClass());
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
		Notification notification = new Notification(getApplicationInfo().icon, "通知", 100);
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notify_layout);
		contentView.setTextViewText(R.id.notify_text, "正在下载...");
		contentView.setTextViewText(R.id.progress_text, "当前进度：0% ");
		contentView.setProgressBar(R.id.Down_Progress, mProgress_Max, 0, false);
		notification.contentView = contentView;
		notification.contentIntent = contentIntent;

		InputStream in = null;
		FileOutputStream out = null;
		HttpURLConnection connection = null;

		int curProgress = 0;
		try {
			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();
			// Asks for an uncompressed body so getContentLength matches the bytes actually read,
			// which the percentage calculation depends on.
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.connect();
			double fileSize = connection.getContentLength();
			String appName = getAppName(urlStr);
			File dirPath = new File(getAppPath());
			File file = new File(getAppPath(), appName);
			// Makes sure the target directory exists before the output stream opens the file
			// inside it.
			if (!dirPath.exists()) {
				dirPath.mkdirs();
			} else {
				dirPath.delete();
				dirPath.mkdirs();
			}

			in = connection.getInputStream();
			out = new FileOutputStream(file);

			byte[] buff = new byte[1024];
			int length = 0;
			int count = 0;
			if (in != null) {
				while ((length = in.read(buff)) != -1) {
					out.write(buff, 0, length);
					count += length;
					// For a 2048-byte file read in 1024-byte chunks, result is 50 and then 100.
					// curProgress advances by at most one per chunk, so the values sent are 0 and
					// then 1.
					int result = (int) (count * 100L / fileSize);
					if (curProgress == 0 || result >= curProgress) {
						Log.d("UpdateApp", "curProgress = " + curProgress);
						this.sendMsg(1, curProgress, urlStr, notification, null);
						curProgress++;
					}
				}
			}
			out.flush();
			// The file is verified before anything is reported as a success; a package that fails
			// the check is deleted and reported as a failure.
			if (!matchesInstalledPackage(file)) {
				file.delete();
				this.sendMsg(-1, 0, urlStr, notification, null);
				return;
			}
			Uri Url = Uri.fromFile(file);
			Log.i("TAG", "下载完成，传递文件位置Url  " + Url);
			this.sendMsg(2, 0, urlStr, notification, Url);
		} catch (Exception e) {
			this.sendMsg(-1, 0, urlStr, notification, null);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	// 安装包须与当前应用包名及签名一致
	private boolean matchesInstalledPackage(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 获取文件保存路径
	public static String getAppPath() {
		return Constants.sdcardRoot + "/APK/";
	}

	// 获取文件名
	private String getAppName(String urlStr) {
		// Takes the text after the last '/', so ".../files/app.apk" gives "app.apk". A URL ending
		// in '/' gives an empty name and falls back to a random UUID with ".tmp".
		String appName = urlStr.substring(urlStr.lastIndexOf('/') + 1);
		if (null == appName || "".equals(appName.trim())) {
			appName = UUID.randomUUID() + ".tmp";
		}
		return appName;
	}

	/**
	 * Payload of one handler message: a progress value, the source url, the shared notification
	 * and the downloaded file's Uri on success.
	 */
	public class Holder {
		int count;
		String url;
		Notification notify;
		Uri Uri;
	}

	/**
	 * A new Holder is created per call, so messages still queued keep their own values; the holder
	 * field only refers to the latest one.
	 */
	private void sendMsg(int what, int count, String url, Notification notification, Uri uri) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = 0;
		holder = new Holder();
		holder.count = count;
		holder.url = url;
		holder.notify = notification;
		holder.Uri = uri;
		msg.obj = holder;
		handler.sendMessage(msg);
	}

	/**
	 * 安装APK文件
	 */
	private void installApk(Uri url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(url, "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
