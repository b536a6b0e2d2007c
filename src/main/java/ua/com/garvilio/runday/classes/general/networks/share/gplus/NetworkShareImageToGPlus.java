/*
 * Shares the image stored at Variables.path_to_cup, together with a localized message, through the
 * Plus share intent started from RunActivity. The file is first copied into the device image store
 * to get a content URI the receiving app can read; if that fails, a toast reports an error. The
 * share starts for result with the GOOGLE_PLUS request code, and when no app handles it the user
 * is toasted and sent to the store listing instead.
 */
package ua.com.garvilio.runday.classes.general.networks.share.gplus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.plus.PlusShare;

import java.io.File;
import java.io.FileNotFoundException;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;

public class NetworkShareImageToGPlus {

    RunActivity activity;

    public NetworkShareImageToGPlus(RunActivity activity) {
        this.activity = activity;
    }

    public void postPhotoToGPlus() {
        Log.d("tag", "postPhotoToGPlus()");


        // Read at call time, so the image must already be written to this path; a missing file
        // surfaces as FileNotFoundException below.
        String pathToScreen = Variables.path_to_cup;
        String message = activity.getString(R.string.cup_message);

        File tmpFile = new File(pathToScreen);

        String photoUri = null;

        try {
            // Null title and description; returns a content URI string for the inserted image, or
            // null if the insert fails.
            photoUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    tmpFile.getAbsolutePath(), null, null);

            Log.d("tag", "photoUri - " + photoUri);

        } catch (FileNotFoundException e) {
            Log.d("tag", "FileNotFoundException - " + e.getMessage());
            e.printStackTrace();
        }
        // Without the MediaStore copy there is no picture to share, so the user is told and
        // nothing is sent.
        if (photoUri == null) {
            DialogUtils.createToast(activity.getApplicationContext(), activity.getString(R.string.error), Toast.LENGTH_LONG);
            return;
        }

        PlusShare.Builder share = new PlusShare.Builder(activity)
                .setText(message)
                .setType("image/jpeg")
                .setStream(Uri.parse(photoUri));

        Log.d("tag", "share - " + share.toString());

        try {
            Log.d("tag", "try {");
            activity.startActivityForResult(share.getIntent(), RunActivity.GOOGLE_PLUS);

        } catch (ActivityNotFoundException e) {
            // tell the user they need to get Google+!
            Log.d("tag", "ActivityNotFoundException - " + e);
            DialogUtils.createToast(activity.getApplicationContext(), activity.getString(R.string.setup_google_app), Toast.LENGTH_LONG);
            String url = "https://play.google.com/store/apps/details?id=com.google.android.apps.plus";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            // Same request code as the share, so RunActivity's result handler sees GOOGLE_PLUS on
            // either path.
            activity.startActivityForResult(i, RunActivity.GOOGLE_PLUS);
        }
    }

}
