/*
 * Routes taps on the three share buttons to a matching share path, but only when the device is
 * online; otherwise it asks serviceReceiver to deal with the missing connection and shares
 * nothing. When online, the id of the tapped view picks the path: the VKontakte helper, the Google
 * Plus helper, or a Facebook link share built here. The VKontakte and Facebook paths send the same
 * store link, with the trainy string as description.
 */
package ua.com.garvilio.runday.classes.run.fragments.share_link.listener;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.checkers.ServiceChecker;
import ua.com.garvilio.runday.classes.general.checkers.ServiceReceiver;
import ua.com.garvilio.runday.classes.general.networks.share.gplus.NetworksShareLinkToGPlus;
import ua.com.garvilio.runday.classes.general.networks.vkontakte.VKontakte;
import ua.com.garvilio.runday.interfaces.checkers.IServiceChecker;
import ua.com.garvilio.runday.interfaces.checkers.IServiceReceiver;

/**
 * Слушатель для кнопок
 *  VKontakte,GooglePlus,FaceBooke
 */
public class ShareLinkListener implements View.OnClickListener {

    private RunActivity activity;
    private Context context;

    private IServiceChecker serviceChecker;
    private IServiceReceiver serviceReceiver;

    public ShareLinkListener(RunActivity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
        serviceChecker = new ServiceChecker();
        // The receiver is built around the activity so it can act on the screen when the
        // connection check fails.
        serviceReceiver = new ServiceReceiver(activity);
    }

    @Override
    public void onClick(View v) {
        // This check runs on each click, before the view id is looked at, so no network is touched
        // while offline.
        if(!serviceChecker.isOnline(activity)) {
            serviceReceiver.connectInternet();
        } else {
            // A view whose id matches none of the cases does nothing.
            switch (v.getId()) {
                case R.id.vk_send_rl: {
                    new VKontakte(activity).shareLinkVK("RunDay", "https://play.google.com/store/apps/details?id=ua.com.garvilio.runday", activity.getString(R.string.trainy));
                    break;
                }

                case R.id.gp_send_rl: {
                    new NetworksShareLinkToGPlus(activity).shareLink();
                    break;
                }

                case R.id.fb_send_rl: {
                    // The content carries a fixed title, the localized trainy text and the parsed
                    // store link.
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentTitle("Runday")
                            .setContentDescription(activity.getString(R.string.trainy))
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=ua.com.garvilio.runday")).build();

                    // The button is created in code and never added to a layout; performClick runs
                    // its click handling, which opens the Facebook share flow with the content set
                    // just before.
                    ShareButton button = new ShareButton(activity);
                    button.setShareContent(content);
                    button.performClick();

                    break;
                }
            }
        }
    }
}
