/*
 * Takes one photo for Unity. It asks PermissionManager for the camera permission, opens the system
 * camera with ACTION_IMAGE_CAPTURE, saves the returned bitmap as a PNG in app-private storage, and
 * reports "type|path" through sendPath. sendPath also finishes the activity. Refusal,
 * cancellation, a missing bitmap and a failed save all report an empty path.
 */
package com.dalvaria.tos.gp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.dalrolio.im.core.util.PermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one photo with the camera app for Unity: the file path reaches Unity's "onTakePhoto"
 * as "<type>|<path>", with an empty path when the shot is cancelled or the camera refused.
 */
public class PhotoViewActivity extends Activity
{
    private static final int REQUEST_CAMERA = 1;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // If the starting intent has no "type" extra, this is null, and the reply becomes
        // "null|path".
        type = getIntent().getStringExtra("type");
        PermissionManager.getInstance().requestPermission(this, android.Manifest.permission.CAMERA, "TIP_PERMISSION_CAMERA",
                new PermissionManager.PermissionCallBack() {
                    @Override
                    public void onResult(boolean granted) {
                        // The camera is launched only from this callback, after permission is
                        // granted.
                        if (granted)
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                        else
                            sendPath("");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != REQUEST_CAMERA)
            return;
        String path = "";
        // Without EXTRA_OUTPUT, the camera app returns only a small bitmap in the "data" extra.
        // That bitmap is what gets saved.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (photo != null)
                path = save(photo);
        }
        sendPath(path);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Passes the system's answer back to PermissionManager so it can settle the request made
        // in onCreate.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private String save(Bitmap photo)
    {
        // The timestamp gives each photo its own file. Earlier photos stay in getFilesDir().
        File file = new File(getFilesDir(), "photo_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("PhotoViewActivity", "save failed", e);
            return "";
        }
    }

    private void sendPath(String path)
    {
        MainActivity.UnitySendMessage("onTakePhoto", type + "|" + path);
        finish();
    }
}
