/*
 * Drives the profile-photo flow end to end under Robolectric. pick opens the photo screen from the
 * Mine tab, taps its done button to bring up the source dialog and returns the intent the chosen
 * source started. The test then writes a real PNG where that source would leave one, and
 * deliverAndCrop feeds it back, runs the crop activity and returns the crop's result to the
 * screen. The gallery test goes on to submit the cropped image and checks the uploaded URL in
 * preferences and the database, the notification and its counter. The camera test repeats the
 * capture after the screen is saved and rebuilt, as when the system ends it while the camera is
 * open.
 */
package com.calledex.toto.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.calledex.toto.R;
import com.calledex.toto.model.UserNotifModel;
import com.calledex.toto.view.user_mine.Mine_Details_Activity;
import com.calledex.toto.view.user_mine.Details.Mine_Change_Profile_Image;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A new profile photo from the gallery or the camera. Native graphics: the screen shows the cropped picture as a phone does. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinePhotoTest extends MineTestBase {

    /**
     * Set by pick from signIn and read afterwards by the gallery test's URL and database-path
     * checks, so pick must run before those checks.
     */
    private String userId;

    /** Opens the photo screen from the Mine tab and picks a source in its dialog; returns what that started. */
    private Intent pick(Mine_Change_Profile_Image[] screen, int sourceButton) {
        userId = signIn("Asha", "India");
        Mine_Details_Activity mine = openMineTab(userId);
        mine.findViewById(R.id.mine_profile_image).performClick();
        // screen is a one-element array so the caller gets the photo screen back as well as the
        // returned intent; pick fills slot 0.
        screen[0] = follow(mine, Mine_Change_Profile_Image.class);
        reportNetwork();
        // Before a picture is chosen the done button brings up the source dialog; deliverAndCrop
        // later checks that the same button reads submit.
        screen[0].findViewById(R.id.profile_image_done_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(sourceButton).performClick();
        idleUntil(() -> true);
        return nextStarted(screen[0]);
    }

    /**
     * Writes a blank 300x200 ARGB PNG at full quality, replacing any content; it only has to be an
     * image the cropper can decode, and in the camera test it fills the file the app gave to the
     * camera.
     */
    private static void writePicture(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Hands the source's result to the screen, runs the crop it starts and hands back the crop. */
    private static void deliverAndCrop(Activity screen, Intent source, Intent result) {
        // Hands the source's intent back as if it returned RESULT_OK; result is null for the
        // camera, whose picture is in the file the app supplied.
        shadowOf(screen).receiveResult(source, Activity.RESULT_OK, result);
        Intent crop = nextStarted(screen);
        // The cropper is built from the exact intent the screen started, and setup() runs its
        // lifecycle; its result code and intent are then read from the shadow and passed back
        // unchanged.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The done button switching to the submit label is the visible sign that the screen took
        // the cropped picture.
        assertEquals(screen.getString(R.string.submit), text(screen, R.id.profile_image_done_button));
    }

    @Test
    public void fromGallery_isCroppedUploadedAndAnnounced() throws IOException {
        Mine_Change_Profile_Image[] screen = new Mine_Change_Profile_Image[1];
        Intent chooser = pick(screen, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The picture sits in the app's cache dir so Uri.fromFile gives a file URI the screen can
        // open.
        File picture = new File(context.getCacheDir(), "gallery.png");
        writePicture(picture);
        deliverAndCrop(screen[0], chooser, new Intent().setData(Uri.fromFile(picture)));

        // The second click on done, now labelled submit, sends the cropped image.
        screen[0].findViewById(R.id.profile_image_done_button).performClick();

        awaitStarted(screen[0], Mine_Details_Activity.class);
        String url = prefs().getString("profile_image", "");
        // The stored URL must point at the test server's upload path for this user and end with
        // the name the server recorded for the profile image; the next line requires the same
        // string in the user's database node.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/media/upload/" + userId));
        assertTrue(url.endsWith(server.profile(userId, "profile_image")));
        assertEquals(url, read("users/" + userId + "/profile_image").getValue());
        // Only the first child of the user's notification node is read; together with the counter
        // of 1 it shows the upload was announced once.
        UserNotifModel note = read("InApp_Notification/" + userId).getChildren().iterator().next().getValue(UserNotifModel.class);
        assertEquals("image", note.getNotifType());
        assertEquals(1, prefs().getInt("mine_notif_counter", 0));
    }

    @Test
    public void fromCamera_isCroppedAlike() throws IOException {
        // Registers an activity for ACTION_IMAGE_CAPTURE so the capture intent resolves in the
        // test's package manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Mine_Change_Profile_Image[] screen = new Mine_Change_Profile_Image[1];

        Intent shot = pick(screen, DialogInterface.BUTTON_NEGATIVE);

        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The screen creates the capture file in its external pictures dir before starting the
        // camera; the test fills the first file listed, as the camera would.
        writePicture(screen[0].getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()[0]);
        // No result intent: a capture result carries its picture in the file, not in the intent.
        deliverAndCrop(screen[0], shot, null);

        // Another shot: the system closes the screen while the camera is open and makes it again for the result.
        screen[0].findViewById(R.id.new_profile_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> true);
        Intent again = nextStarted(screen[0]);
        Bundle saved = new Bundle();
        // Saving state into a bundle and building a new activity from the same intent with
        // setup(saved) recreates the screen as the system would, so the remade screen must find
        // its pending capture from the bundle alone.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen[0], saved);
        Mine_Change_Profile_Image remade = Robolectric.buildActivity(Mine_Change_Profile_Image.class, screen[0].getIntent()).setup(saved).get();
        // Every file in the dir is written because the remade screen may refer to a newer capture
        // file than the first; the result is then delivered to the remade screen against the
        // intent the old one started.
        for (File f : remade.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()) writePicture(f);
        deliverAndCrop(remade, again, null);
    }
}
