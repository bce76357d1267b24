package com.dalrolio.im.core.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.dalrolio.im.core.IMCore;
import com.dalrolio.im.core.event.PermissionEvent;
import com.dalrolio.im.core.model.LanguageManager;

/**
 * Asks for one permission at a time and hands the system's answer to the request that asked,
 * found by its request code.
 */
public class PermissionManager {
	private static PermissionManager instance;

	private final SparseArray<PermissionCallBack> requests = new SparseArray<PermissionCallBack>();
	private int nextRequestCode = 100;

	public interface PermissionCallBack {
		void onResult(boolean granted);
	}

	public static PermissionManager getInstance() {
		if (instance == null) {
			instance = new PermissionManager();
		}
		return instance;
	}

	/**
	 * Granted: goes on at once. With a reason to show, the reason (text of langKey) is shown first
	 * and its OK asks the system; otherwise the system is asked at once.
	 */
	public void requestPermission(final Activity activity, final String permission, String langKey, PermissionCallBack callBack) {
		if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			callBack.onResult(true);
			return;
		}
		final int requestCode = nextRequestCode++;
		requests.put(requestCode, callBack);
		if (activity.shouldShowRequestPermissionRationale(permission)) {
			PermissionEvent event = new PermissionEvent();
			event.activity = activity;
			event.content = LanguageManager.getLangByKey(langKey);
			event.permissionKey = permission;
			event.onOkClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					activity.requestPermissions(new String[]{permission}, requestCode);
				}
			};
			IMCore.getInstance().dispatch(event);
		} else {
			activity.requestPermissions(new String[]{permission}, requestCode);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionCallBack callBack = requests.get(requestCode);
		if (callBack == null) {
			return;
		}
		requests.remove(requestCode);
		boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		Log.d("2chatservice.core", "permission " + requestCode + " granted: " + granted);
		callBack.onResult(granted);
	}
}
