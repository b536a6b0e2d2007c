/*
 * Both share methods follow the same path. When VKSdk reports a login, they build a VKShareDialog
 * with the message, one uploadable image, a link and one empty photo entry. They then attach a
 * listener that toasts on completion or cancel and show the dialog through the activity's support
 * fragment manager. Without a login they call loginVK and share nothing. The activity supplies
 * resources, strings and the fragment manager, so it must still be alive when a share is started.
 */
package ua.com.garvilio.runday.classes.general.networks.vkontakte;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.model.VKApiLink;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;

/**
 * Wraps VK SDK login and the VK share dialog for links and images.
 */
public class VKontakte {

    AppCompatActivity activity;
    Context context;
    SharedPreferenceSet sharedPreferenceSet;

    public VKontakte(AppCompatActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    /**
     * This only starts the login flow. The share methods do not retry after login, so the user has
     * to start the share again.
     */
    public void loginVK(){
        Log.d("login", "loginVK  - !isLoggedIn");
        String[] vkontakteScope = new String[]{VKScope.WALL, VKScope.NOHTTPS, VKScope.OFFLINE, VKScope.FRIENDS, VKScope.PHOTOS};
        // The login result comes back later through the activity's onActivityResult, not to this
        // method.
        VKSdk.login(activity, vkontakteScope);
    }

    public void shareLinkVK(@NonNull String name, @NonNull String link, @NonNull final String message){

        // When the user is not logged in, nothing is shared and login is started instead.
        if (VKSdk.isLoggedIn()) {

            VKApiLink vkLink = new VKApiLink();


            // An empty or missing link leaves url unset on the link object, and an empty name does
            // the same to title.
            if (link != null && link.length() != 0) {
                vkLink.url = link;
            }
            if (name != null && name.length() != 0) {
                vkLink.title = name;
            }

            VKAttachments attachments = new VKAttachments();
            attachments.add(vkLink);

            // The launcher icon is decoded on every call and attached as the share image.
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            // The icon is wrapped for upload as PNG.
            VKUploadImage vkImage = new VKUploadImage(bitmap, VKImageParameters.pngImage());

            VKPhotoArray vkPhotoArr = new VKPhotoArray();
            // A single blank VKApiPhoto is the whole uploaded-photo list handed to the dialog.
            vkPhotoArr.add(new VKApiPhoto());

            // The chain order has no effect on the result, but show must come after
            // setShareDialogListener for the toasts to fire.
            VKShareDialog dialog = new VKShareDialog()
                    .setText(message)
                    .setUploadedPhotos(vkPhotoArr)
                    .setAttachmentImages(new VKUploadImage[]{
                            vkImage
                    })
                    .setAttachmentLink(name, link)
                    .setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                        @Override
                        public void onVkShareComplete(int i) {
                            // The thanks_link text is used only for this link share, while the
                            // image share uses shared_result.
                            DialogUtils.createToast(activity.getApplicationContext(), activity.getString(R.string.thanks_link), Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onVkShareCancel() {
                            DialogUtils.createToast(activity.getApplicationContext(), activity.getString(R.string.canceled), Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onVkShareError(final VKError error) {
                            Log.d("vklogin", error.toString());

                        }
                    });
            // Both share methods use the same fragment tag.
            dialog.show(activity.getSupportFragmentManager(), "VK_SHARE_DIALOG");
        } else {
            // This is the same fallback as in shareImageVK, and the caller gets no sign that
            // nothing was shared.
            loginVK();
        }
    }

    public void shareImageVK(final @NonNull String pathToImage,
                             @NonNull String link, final @NonNull String message){

        if (VKSdk.isLoggedIn()) {

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // ARGB_8888 takes 4 bytes per pixel. For example, a 1080x1920 image decodes to
            // 8,294,400 bytes, about 8 MB.
            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // decodeFile returns null when the path is missing or not a decodable image.
            Bitmap bitmap = BitmapFactory.decodeFile(pathToImage, bmOptions);

            // The image is re-encoded as PNG for upload whatever the file's own format was.
            VKUploadImage vkImage = new VKUploadImage(bitmap, VKImageParameters.pngImage());

            VKPhotoArray vkPhotoArr = new VKPhotoArray();
            vkPhotoArr.add(new VKApiPhoto());

            // This is the same dialog as the link share, except the link is given an empty title.
            VKShareDialog dialog = new VKShareDialog()
                    .setText(message)
                    .setUploadedPhotos(vkPhotoArr)
                    .setAttachmentImages(new VKUploadImage[]{
                            vkImage,
                    })
                    .setAttachmentLink("", link)
                    .setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                        @Override
                        public void onVkShareComplete(int i) {
                            DialogUtils.createToast(activity.getApplicationContext(), activity.getString(R.string.shared_result), Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onVkShareCancel() {
                            DialogUtils.createToast(activity.getApplicationContext(), activity.getString(R.string.canceled), Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onVkShareError(VKError vkError) {
                        }
                    });
            dialog.show(activity.getSupportFragmentManager(), "VK_SHARE_DIALOG");
        } else {
            loginVK();
        }
    }


}
