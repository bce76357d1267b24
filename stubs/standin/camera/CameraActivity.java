package standin.camera;

/*
 * Stand-in for the device's camera app: answers MediaStore.ACTION_IMAGE_CAPTURE as a camera app
 * does without an EXTRA_OUTPUT, with a small bitmap (one solid colour) in the "data" extra.
 */

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.content.Intent;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 120, 200));
        setResult(RESULT_OK, new Intent().putExtra("data", photo));
        finish();
    }
}
