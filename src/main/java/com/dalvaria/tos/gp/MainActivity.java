/*
 * Makes a Unity player the whole screen and forwards lifecycle steps, configuration and focus
 * changes and input to it. Many of the same steps are also relayed to the chat adapter. The static
 * currentActivity field gives other code the newest instance. TakePhoto opens the photo screen,
 * and UnitySendMessage sends a string to the Unity object named "NativeCallback". Permission
 * results go to the shared PermissionManager.
 */
package com.dalvaria.tos.gp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.dalrolio.hcg.adapter.ChatServiceAdapter;
import com.dalrolio.hcg.adapter.DeviceUtilAdapter;
import com.dalrolio.hcg.adapter.PromotionServiceAdapter;
import com.dalrolio.hcg.adapter.ShareServiceAdapter;
import com.dalrolio.im.core.util.PermissionManager;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends Activity
{
    protected UnityPlayer mUnityPlayer;
    public static MainActivity currentActivity;
    Context mContext = null;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // This is set on every creation, so it refers to the most recently created instance.
        currentActivity = this;
        mContext = this;
        getWindow().setFormat(PixelFormat.RGBX_8888);
        
        // The player is built before the adapters below, since they receive it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        ChatServiceAdapter.onCreate(this, mUnityPlayer);
        ShareServiceAdapter.onCreate(this);
        DeviceUtilAdapter.onCreate(this, mUnityPlayer);

        PromotionServiceAdapter.triggerEventMainActivityOnCreate(this);
    }
	

	@Override 
    protected void onDestroy ()
    {
    	// The player quits first, then the chat adapter is told, and the base class tears down
    	// last.
    	mUnityPlayer.quit();
    	ChatServiceAdapter.onDestroy();
        super.onDestroy();
	}

    @Override
	protected void onPause()
    {
        // The base class pauses first and the player pauses last, while onResume runs in the
        // reverse order.
        super.onPause();
        ChatServiceAdapter.onPause();
        mUnityPlayer.pause();
	}

    @Override
	protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        ChatServiceAdapter.onResume();
        PromotionServiceAdapter.triggerEventMainActivityOnResume(this);
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
        ChatServiceAdapter.onConfigurationChanged(newConfig);
    }

    @Override
	public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        ChatServiceAdapter.onWindowFocusChanged(hasFocus);
    }

    @Override
	public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multiple-key events go straight to the Unity player
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        // Single key presses take the normal path to onKeyDown and onKeyUp, and those also inject
        // into the player.
        return super.dispatchKeyEvent(event);
    }
    
    public void TakePhoto(String type){
    	// mContext is set in onCreate. The type string travels as the "type" extra for
    	// PhotoViewActivity.
    	Intent intent = new Intent(mContext,PhotoViewActivity.class);
    	intent.putExtra("type", type);
    	startActivity(intent);
    }
    public static void UnitySendMessage( String method,String msg) {
    	// Every call is logged at debug level before the method name and message are forwarded.
    	Log.d("Debug","method:"+method + "  msg:"+msg);
    	UnityPlayer.UnitySendMessage("NativeCallback", method,msg);
    }
    /**
     * These handlers return the player's own result, so the Activity defaults never see these
     * events.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)         { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)       { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)              { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)      { return mUnityPlayer.injectEvent(event); }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The base class is not called here, so result handling rests entirely with the
        // PermissionManager singleton.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
