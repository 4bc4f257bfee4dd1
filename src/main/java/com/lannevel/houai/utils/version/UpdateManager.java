package com.lannevel.houai.utils.version;

import android.content.Context;

public class UpdateManager {
	public interface UpdateCallback {
		void downloadProgressChanged(int progress);
		void downloadCompleted(Boolean sucess, CharSequence errorMsg);
		void downloadCanceled();
		void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo);
	}

	public UpdateManager(Context context, UpdateCallback callback) { }
	public void checkUpdate() { }
	public void downloadPackage() { }
	public void update() { }
}
