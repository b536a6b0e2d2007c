/*
 * Shares the app's store link with a localized recommendation text through the Plus share intent,
 * started from RunActivity with the SHARELINK_GOOGLE_PLUS request code. The link and message are
 * fixed in the constructor, so shareLink can be called repeatedly with the same content.
 */
package ua.com.garvilio.runday.classes.general.networks.share.gplus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.plus.PlusShare;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;

public class NetworksShareLinkToGPlus {

    Context context;
    RunActivity activity;
    private String link;
    private String message;

    public NetworksShareLinkToGPlus(RunActivity activity) {
        this.context = activity.getApplicationContext();
        this.activity = activity;

        link = "https://play.google.com/store/apps/details?id=ua.com.garvilio.runday";
        message = activity.getString(R.string.my_choice_runday);
    }

    public void shareLink(){
        // The builder gets the application context, while the launch below goes through the
        // activity so its result handler receives the request code.
        Intent shareIntent = new PlusShare.Builder(context)
                .setType("text/plain")
                .setText(message)
                .setContentUrl(Uri.parse(link))
                .getIntent();
        try {
            activity.startActivityForResult(shareIntent, RunActivity.SHARELINK_GOOGLE_PLUS);
        } catch (ActivityNotFoundException e){
            // Unlike the image share there is no store fallback: the user only sees a toast and no
            // activity result follows.
            DialogUtils.createToast(activity.getApplicationContext(), activity.getString(R.string.not_googl_play_services), Toast.LENGTH_LONG);
        }
    }

}
