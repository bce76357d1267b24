package com.dalrolio.im.core.event;

import android.app.Activity;
import android.view.View;

/**
 * Asks the host to show why a permission is needed; OK goes on to the system's request.
 */
public class PermissionEvent extends Event {
	public Activity activity;
	public String content;
	public String permissionKey;
	public View.OnClickListener onOkClickListener;
	public View.OnClickListener onCancelClickListener;

	public PermissionEvent() {
		super("permission_show_dialog");
	}
}
