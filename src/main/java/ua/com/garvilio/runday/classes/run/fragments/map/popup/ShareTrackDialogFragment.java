/*
 * Captures the map popup as an image file and shares it to Facebook, Google Plus or VKontakte from
 * a small untitled dialog. The caller first passes in the DrawOnMap object, which gives both the
 * view to capture and the activity used by the Google Plus share. Each share button follows the
 * same path: if there is no connection, the user is asked to connect; otherwise makeScreen writes
 * the screenshot and stores its path, which the chosen share then uses. When the Facebook share
 * fails, the dialog starts a Facebook login that asks for publish permission and hands this
 * fragment to the activity.
 */
package ua.com.garvilio.runday.classes.run.fragments.map.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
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
import ua.com.garvilio.runday.classes.general.checkers.ServiceChecker;
import ua.com.garvilio.runday.classes.general.checkers.ServiceReceiver;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.files.screenshot.ScreenShot;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.general.networks.share.gplus.NetworkShareImageToGPlus;
import ua.com.garvilio.runday.classes.general.networks.vkontakte.VKontakte;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.map.draw.DrawOnMap;
import ua.com.garvilio.runday.interfaces.checkers.IServiceChecker;
import ua.com.garvilio.runday.interfaces.checkers.IServiceReceiver;

public class ShareTrackDialogFragment extends DialogFragment implements View.OnClickListener {

    private DrawOnMap drawOnMap;
    private RunActivity activity;
    private Dialog dialog;
    private View rootView;
    /**
     * Set only by makeScreen, and read by the Facebook and VKontakte shares, so a screenshot must
     * be made before either share runs.
     */
    private String path_toScreen;
    private View shareView;
    private IServiceChecker serviceChecker;
    private IServiceReceiver serviceReceiver;
    /**
     * Static, so the button created after a failed Facebook share stays reachable from outside
     * this instance.
     */
    public static LoginButton loginFBButton;
    /**
     * Holds this fragment so the anonymous Facebook callback can pass it on, since inside that
     * callback "this" is the callback object.
     */
    public ShareTrackDialogFragment fragment;

    /**
     * This must be called before the dialog is shown: without drawOnMap it closes at once, and the
     * share buttons read it. shareView is the map popup that gets captured.
     */
    public void setDrawOnMap(DrawOnMap drawOnMap){
        this.drawOnMap = drawOnMap;

        shareView = drawOnMap.mapFragment.popup_lay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be RunActivity; the Facebook error path calls methods that
        // exist only there.
        activity = (RunActivity)getActivity();
        fragment = this;
        serviceChecker = new ServiceChecker();
        serviceReceiver = new ServiceReceiver(activity);
        // Restored by the system after a rotation, the dialog has no map to capture, so it closes.
        if (drawOnMap == null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.share_track, container, false);

        TextView share_text = (TextView) rootView.findViewById(R.id.share_text);
        new Font(getActivity()).setMediumText(share_text);

        ImageView face_iv = (ImageView) rootView.findViewById(R.id.face_iv);
        ImageView google_iv = (ImageView) rootView.findViewById(R.id.google_iv);
        ImageView vk_iv = (ImageView)rootView.findViewById(R.id.vk_iv);
        Button close_bt = (Button)rootView.findViewById(R.id.close_bt);

        face_iv.setOnClickListener(this);
        google_iv.setOnClickListener(this);
        vk_iv.setOnClickListener(this);
        close_bt.setOnClickListener(this);

        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // The window feature has to be requested before any content is attached, which is why it
        // is set here on the dialog that was just created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The width is read when the dialog is shown. For example, a 1080 px wide screen
                // with a 64 px margin dimension gives a 1016 px wide dialog, and its height wraps
                // the content.
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                dialog.getWindow().setLayout((int) (metrics.widthPixels - getActivity().getResources()
                                .getDimension(R.dimen.time_table_dialog_margin)),
                        WindowManager.LayoutParams.WRAP_CONTENT);

                // With this set, a tap outside the dialog does not close it; only the close button
                // does.
                dialog.setCanceledOnTouchOutside(false);
            }
        });

        return dialog;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.face_iv:
                if (!serviceChecker.isOnline(activity)) {
                    serviceReceiver.connectInternet();
                } else {
                    makeScreen();
                    shareTrackToFB();              // share info to facebook
                }
                break;
            case R.id.google_iv:
                if (!serviceChecker.isOnline(activity)) {
                    serviceReceiver.connectInternet();
                } else {
                    makeScreen();
                    // The Google Plus share gets only the activity and not path_toScreen, so it
                    // has to find the image without being told its path.
                    new NetworkShareImageToGPlus((RunActivity) drawOnMap.mapFragment.getActivity()).postPhotoToGPlus();
                }
                break;
            case R.id.vk_iv:
                Log.d("tag", "onClick() - VK");
                if (!serviceChecker.isOnline(activity)) {
                    serviceReceiver.connectInternet();
                } else {
                    makeScreen();
                    new VKontakte(activity).shareImageVK(path_toScreen, "https://play.google.com/store/apps/details?id=ua.com.garvilio.runday", activity.getString(R.string.progress_in_run));
                }
                break;

            case R.id.close_bt:
                dialog.dismiss();
                break;
        }
    }

    public void makeScreen(){
        // Captures shareView into the "trackFolder" folder under the name "track_popup" and keeps
        // the returned path for the share that follows.
        path_toScreen = new ScreenShot(drawOnMap.mapFragment.getActivity().getApplicationContext()).makeScreen(shareView, "trackFolder", "track_popup");
    }

    public void shareTrackToFB(){

        // The saved file is decoded at full colour depth. BitmapFactory returns null when the file
        // cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap image = BitmapFactory.decodeFile(path_toScreen, options);

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image)
                .setCaption(activity.getString(R.string.progress_in_run)).build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        // ShareApi posts the photo directly, with no share dialog. Only the callback tells the
        // user the result, through a toast on success or cancel.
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
                // On failure, the flag is set and this fragment is registered with the activity
                // before the login begins. A login button is then built in code with the
                // publish_actions permission. The activity's callback manager is set up before
                // performClick starts the login.
                Variables.fromShareTrack = true;
                activity.setShareTrack(fragment);
                loginFBButton = new LoginButton(activity);
                loginFBButton.setPublishPermissions(new ArrayList<>(Arrays.asList("publish_actions")));
                activity.initCallBackManagerFB();
                loginFBButton.performClick();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
