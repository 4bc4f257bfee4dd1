package com.lannevel.houai.utils.version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannevel.houai.entity.ResultVersion;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 版本更新: asks the server for the latest version, downloads its package and hands it to the installer.
 * Every callback runs on the main thread.
 */
public class UpdateManager {
	public interface UpdateCallback {
		void downloadProgressChanged(int progress);
		void downloadCompleted(Boolean sucess, CharSequence errorMsg);
		void downloadCanceled();
		void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo);
	}

	private static final String VERSION_URL = "http://api.shop.example/index.php?r=system/versionAndriod";

	private final Context context;
	private final UpdateCallback callback;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The package address from the last version answer. */
	private String link;
	private File apkFile;

	public UpdateManager(Context context, UpdateCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * Reports checkUpdateCompleted(true, version) when the server's version is newer than the installed
	 * versionName, else checkUpdateCompleted(false, ...) (also when the request fails).
	 */
	public void checkUpdate() {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, VERSION_URL, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				if (!TextUtils.isEmpty(result)) {
					ResultVersion resultVersion = new Gson().fromJson(result, ResultVersion.class);
					// Only flag "s201" is treated as a valid version reply.
					if (resultVersion != null && "s201".equals(resultVersion.flag)) {
						link = resultVersion.link;
						callback.checkUpdateCompleted(isNewer(resultVersion.version, getCurVersion()), resultVersion.version);
						return;
					}
				}
				callback.checkUpdateCompleted(false, null);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				callback.checkUpdateCompleted(false, null);
			}
		});
	}

	/**
	 * Downloads the package that the version answer links to into the app's cache directory, reporting
	 * downloadProgressChanged(0-100) and then downloadCompleted(ok, error).
	 */
	public void downloadPackage() {
		final String url = link;
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		final File file = new File(dir, "update.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15 * 1000);
					conn.setReadTimeout(15 * 1000);
					if (conn.getResponseCode() / 100 != 2) {
						throw new IOException(conn.getResponseCode() + " " + conn.getResponseMessage());
					}
					long total = conn.getContentLengthLong();
					int lastPercent = -1;
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buffer = new byte[8192];
						long done = 0;
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							done += n;
							int percent = total > 0 ? (int) (done * 100 / total) : 0;
							if (percent != lastPercent) {
								lastPercent = percent;
								postProgress(percent);
							}
						}
					} finally {
						conn.disconnect();
					}
					if (lastPercent != 100) {
						postProgress(100);
					}
					apkFile = file;
					postCompleted(true, null);
				} catch (Exception e) {
					postCompleted(false, "下载更新失败: " + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Hands the downloaded package to the system installer.
	 */
	public void update() {
		if (apkFile == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void postProgress(final int percent) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.downloadProgressChanged(percent);
			}
		});
	}

	private void postCompleted(final boolean ok, final CharSequence error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.downloadCompleted(ok, error);
			}
		});
	}

	/**
	 * Returns the installed versionName, or "" if the package lookup fails.
	 */
	private String getCurVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9").
	 */
	private static boolean isNewer(String serverVersion, String curVersion) {
		String[] server = serverVersion == null ? new String[0] : serverVersion.split("\\.");
		String[] cur = curVersion == null ? new String[0] : curVersion.split("\\.");
		for (int i = 0; i < Math.max(server.length, cur.length); i++) {
			int s = i < server.length ? number(server[i]) : 0;
			int c = i < cur.length ? number(cur[i]) : 0;
			if (s != c) {
				return s > c;
			}
		}
		return false;
	}

	private static int number(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
