/*
 * Covers the camera flow Unity starts with TakePhoto. MainActivity starts PhotoViewActivity with
 * the type as an extra. That activity requests CAMERA, showing a reason dialog first when the
 * system asks for a rationale, then starts image capture. A taken photo is saved in the app's
 * files directory, and Unity gets onTakePhoto as type|path. A cancelled shot or a refused
 * permission gives an empty path, and the activity finishes in each case.
 */
package com.dalvaria.tos.gp;

import static android.Manifest.permission.CAMERA;
import static com.dalvaria.tos.gp.GameTestSupport.awaitMessage;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.dalrolio.hcg.adapter.ChatServiceAdapter;
import com.dalrolio.im.core.model.LanguageManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.camera.CameraActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    /** Unity's TakePhoto on the game; the PhotoViewActivity it starts, launched. */
    private PhotoViewActivity takePhoto(MainActivity main) {
        // Calls the game's Unity entry point and launches the PhotoViewActivity it started, after
        // checking that the type extra is camera.
        main.TakePhoto("camera");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("camera", intent.getStringExtra("type"));
        return Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
    }

    /** The user's answer to the camera permission request, handed in through to. */
    private void answer(Activity to, PhotoViewActivity photo, boolean allow) {
        // The request must be for CAMERA alone; its code is passed back unchanged in the result
        // below.
        ShadowActivity.PermissionsRequest req = shadowOf(photo).getLastRequestedPermission();
        assertArrayEquals(new String[] {CAMERA}, req.requestedPermissions);
        // Reading the permission screen's intent here makes the next getNextStartedActivity return
        // the camera intent.
        shadowOf(photo).getNextStartedActivity(); // the system's permission screen
        // Granting in the shadow before the callback makes a later permission check agree with the
        // answer.
        if (allow) shadowOf(photo.getApplication()).grantPermissions(CAMERA);
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED. The result goes to the activity
        // given as to, which is main in the dialog test.
        to.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[] {allow ? 0 : -1});
    }

    /** Runs the camera app photo started (or cancels it) and hands its answer back. */
    private void shoot(PhotoViewActivity photo, boolean take) {
        // Whatever photo starts next must be an image capture.
        Intent camera = shadowOf(photo).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        if (take) {
            // Runs the camera activity on a copy of the intent and returns its result code and
            // data, as Android would.
            ShadowActivity cam = shadowOf(Robolectric.buildActivity(CameraActivity.class, new Intent(camera)).setup().get());
            shadowOf(photo).receiveResult(camera, cam.getResultCode(), cam.getResultIntent());
        } else {
            shadowOf(photo).receiveResult(camera, Activity.RESULT_CANCELED, null);
        }
    }

    private void assertPhotoSaved(PhotoViewActivity photo, int from) {
        // The message is type|path; the bar is escaped because split takes a regular expression.
        String[] got = awaitMessage("onTakePhoto", from).split("\\|");
        assertEquals("camera", got[0]);
        File file = new File(got[1]);
        // The file must sit directly in the app's files directory and be non-empty.
        assertEquals(photo.getFilesDir(), file.getParentFile());
        assertTrue(file.length() > 0);
        assertTrue(photo.isFinishing());
    }

    @Test
    public void takePhotoSavesItAndSendsThePath() {
        MainActivity main = GameTestSupport.launch();
        PhotoViewActivity photo = takePhoto(main);
        answer(photo, photo, true);
        shoot(photo, true);
        assertPhotoSaved(photo, 0);
    }

    @Test
    public void cancelledShotOrRefusedPermissionSendsEmptyPath() {
        MainActivity main = GameTestSupport.launch();
        PhotoViewActivity photo = takePhoto(main);
        answer(photo, photo, true);
        shoot(photo, false);
        // The cancelled shot sends the type followed by an empty path.
        assertEquals("camera|", awaitMessage("onTakePhoto", 0));
        assertTrue(photo.isFinishing());

        // Denied in the shadow, so the second run's permission check fails until the answer
        // arrives.
        shadowOf(photo.getApplication()).denyPermissions(CAMERA);
        photo = takePhoto(main);
        answer(photo, photo, false);
        // Index 1 skips the first run's message, so only the second run's answer is read.
        assertEquals("camera|", awaitMessage("onTakePhoto", 1));
        // After a refusal, no camera activity is started.
        assertNull(shadowOf(photo).getNextStartedActivity());
        assertTrue(photo.isFinishing());
    }

    @Test
    public void reasonDialogShowsLanguageTextsAndOkAsksTheSystem() throws Exception {
        MainActivity main = GameTestSupport.launch();
        // Starting chat loads the language texts. The loop waits up to 250 × 20 ms for the camera
        // reason text to arrive.
        ChatServiceAdapter.initChatSDK("u1", "en", 0, 0, 1, "n", "", 1, 0, false, "", "", 0, false, "");
        GameTestSupport.idle();
        for (int i = 0; i < 250 && LanguageManager.getLangByKey("TIP_PERMISSION_CAMERA").isEmpty(); i++)
            Thread.sleep(20);
        // Asking for a rationale makes PhotoViewActivity show the reason dialog before requesting
        // the permission.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        PhotoViewActivity photo = takePhoto(main);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String reason = LanguageManager.getLangByKey("TIP_PERMISSION_CAMERA");
        assertFalse(reason.isEmpty());
        assertEquals(reason, ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText());
        assertEquals(LanguageManager.getLangByKey("BTN_CONFIRM"), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The dialog offers only the positive button; the negative one is not visible.
        assertNotEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // No permission has been requested while the dialog is open.
        assertNull(shadowOf(photo).getLastRequestedPermission());

        // Pressing OK and idling the looper lets the permission request go out; the answer is then
        // delivered through main.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameTestSupport.idle();
        answer(main, photo, true);
        shoot(photo, true);
        assertPhotoSaved(photo, 0);
    }
}
