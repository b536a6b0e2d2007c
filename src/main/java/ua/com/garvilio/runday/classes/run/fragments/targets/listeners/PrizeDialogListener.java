/*
 * Handles clicks in the medal sharing dialog. Each click first saves a screenshot of the dialog's
 * root view. Then, by the clicked view's id, it shares the image to Facebook or VKontakte, starts
 * a Google+ photo post, or dismisses the dialog. Facebook sharing decodes the saved file into a
 * bitmap and posts it with a caption. On error it registers this listener with the activity, sets
 * up the activity's Facebook callback manager and clicks a new login button that asks for publish
 * permission. The screenshot path is written by onClick and read by shareCupToFB, so shareCupToFB
 * relies on an earlier onClick.
 */
package ua.com.garvilio.runday.classes.run.fragments.targets.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.Arrays;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.files.screenshot.ScreenShot;
import ua.com.garvilio.runday.classes.general.networks.share.gplus.NetworkShareImageToGPlus;
import ua.com.garvilio.runday.classes.general.networks.vkontakte.VKontakte;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.targets.dialog.fragment.PrizeSharingPDFragment;

/**
 * Листенер, для диалоговового окошка, для шаринга медали
 * Класс PrizeDialogListener.
 *
 */

public class PrizeDialogListener implements OnClickListener {

    public RunActivity activity;
    public View        rootView;
    public PrizeSharingPDFragment prizeSharingPDFragment;
    private String path_toScreen;
    /**
     * Static, so it holds the login button made by the most recent Facebook error, shared by every
     * instance of this listener.
     */
    public static LoginButton loginFBButton;
    /**
     * Self reference that lets the anonymous Facebook callback hand this listener to the activity.
     */
    public PrizeDialogListener prizeDialogListener;

    /**
     * Конструктор
     *
     * @param activity
     *         текущая активность
     * @param prizeSharingPDFragment
     * @param rootView
     */
    public PrizeDialogListener(RunActivity activity, PrizeSharingPDFragment prizeSharingPDFragment, View rootView)
    {
        this.rootView = rootView;
        this.prizeSharingPDFragment = prizeSharingPDFragment;
        this.activity = activity;
        this.prizeDialogListener = this;
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so every click, including OK, writes a fresh screenshot of the
        // root view and overwrites path_toScreen.
        path_toScreen = new ScreenShot(activity.getApplicationContext()).makeScreen(rootView, "cupFolder", "cup");

        switch (v.getId()) {
            case R.id.prize_fb_iv:
                shareCupToFB();
                break;
            case R.id.prize_ok_tv:
                prizeSharingPDFragment.dialog.dismiss();
                break;
            case R.id.prize_vk_iv:
                new VKontakte(activity).shareImageVK(
                        path_toScreen,
                        "https://play.google.com/store/apps/details?id=ua.com.garvilio.runday",
                        activity.getString(R.string.progress_in_run));
                break;
            case R.id.prize_gplus_iv:
                new NetworkShareImageToGPlus(activity).postPhotoToGPlus();
                break;
        }
    }

    /**
     * Метод для публикации медалей.
     */
    public void shareCupToFB() {
        // ARGB_8888 decodes the screenshot at full 32-bit colour; if the file can't be decoded,
        // decodeFile returns null and the photo is built with a null bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap image = BitmapFactory.decodeFile(path_toScreen, options);

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image)
                .setCaption(this.activity.getString(R.string.progress_in_run))
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        // Posts straight through the share API with no share dialog; the outcome arrives on
        // exactly one of the three callbacks below.
        ShareApi.share(content, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                DialogUtils.createToast(activity.getApplicationContext(), activity.getString(R.string.you_share), Toast.LENGTH_LONG);
            }

            @Override
            public void onCancel() {
                DialogUtils.createToast(activity.getApplicationContext(), activity.getString(R.string.services_cancel), Toast.LENGTH_LONG);
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("tag", "" + error);
                Variables.fromShareTrack = false;
                // Order matters here: the activity gets this listener and sets up its callback
                // manager before performClick starts the login.
                activity.setPrizeDialogListener(prizeDialogListener);
                loginFBButton = new LoginButton(activity);
                // The permission list holds only publish_actions, a publish permission, not a read
                // one.
                loginFBButton.setPublishPermissions(new ArrayList<>(Arrays.asList("publish_actions")));

                activity.initCallBackManagerFB();
                loginFBButton.performClick();
            }
        });
    }
}
