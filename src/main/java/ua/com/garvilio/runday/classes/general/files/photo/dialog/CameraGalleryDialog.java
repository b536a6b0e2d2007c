/*
 * Shows a small untitled dialog that lets the user take a photo with the camera or pick one from
 * the image gallery, on behalf of a ProfileFragment. On Android M and later a button tap first
 * checks the runtime permission. If it is granted, the tap starts the capture or pick intent
 * through the profile fragment and dismisses the dialog. Otherwise it asks for the permission and
 * retries from onRequestPermissionsResult. Because the intents are started from the profile
 * fragment with CAMERA or GALLERY as request code, the picture comes back to that fragment, not to
 * this dialog.
 */
package ua.com.garvilio.runday.classes.general.files.photo.dialog;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.run.fragments.profile.ProfileFragment;
import ua.com.garvilio.runday.utils.CommonUtils;

public class CameraGalleryDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onCreateDialog; every successful camera or gallery path dismisses through it.
     */
    private Dialog dialog;
    private Button camera_bt, gallery_bt;
    /**
     * Request codes for the profile fragment's startActivityForResult, so its result handler can
     * tell a camera shot (2) from a gallery pick (3).
     */
    public static final int CAMERA = 2;
    public static final int GALLERY = 3;
    /**
     * Request codes for requestPermissions on this dialog; the answer returns to this dialog's
     * onRequestPermissionsResult, which maps 404 to the camera and 405 to the gallery.
     */
    protected static final int CAMERA_PERMISSION_REQUEST_CODE = 404;
    protected static final int STORAGE_PERMISSION_REQUEST_CODE = 405;
    private ProfileFragment fragment;
    private Context context;

    /**
     * Call this before the dialog is shown. onCreateView, the font setup and the permission checks
     * all read fragment and context. The fragment is also kept as the target fragment, which the
     * fragment manager restores when it builds this dialog anew (after a rotation or a restored
     * process) without calling this setter.
     */
    public void setProfileFragment(ProfileFragment fragment) {
        this.fragment = fragment;
        context = fragment.getContext();
        setTargetFragment(fragment, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated dialog has an empty fragment field, so it is taken back from the target
        // fragment; the cast throws ClassCastException if the target is not a ProfileFragment.
        if (fragment == null) setProfileFragment((ProfileFragment) getTargetFragment());
        View view = inflater.inflate(R.layout.camera_gallery_popup, container, false);

        camera_bt = (Button)view.findViewById(R.id.camera_bt);
        gallery_bt = (Button)view.findViewById(R.id.gallery_bt);

        // Elevation of 5 pixels for the camera button only; on platforms without elevation support
        // ViewCompat does nothing here.
        ViewCompat.setElevation(camera_bt, 5);

        camera_bt.setOnClickListener(this);
        gallery_bt.setOnClickListener(this);

        setFontsAndColorTextWatchers();

        return view;
    }

    private void setFontsAndColorTextWatchers() {

        Font font = new Font(fragment.getContext());

        font.setBoldText(gallery_bt);
        font.setBoldText(camera_bt);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.camera_bt:
                // Below Android M permissions are granted at install time, so the intent is
                // started at once without a check.
                if(CommonUtils.isMarshmallowOrHigher()){
                    if (checkCameraPermission()){
                        Intent pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        fragment.startActivityForResult(pictureActionIntent, CAMERA);
                        dialog.dismiss();
                    }else {
                        // The dialog stays open; the capture starts from
                        // onRequestPermissionsResult once the user grants access.
                        requestCameraPermission();
                    }
                }else {
                    Intent pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    fragment.startActivityForResult(pictureActionIntent, CAMERA);
                    dialog.dismiss();
                }
                break;
            case R.id.gallery_bt:
                if(CommonUtils.isMarshmallowOrHigher()){
                    if (checkStoragePermission()){

                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        fragment.startActivityForResult(photoPickerIntent, GALLERY);
                        dialog.dismiss();

                    }else {
                        requestStoragePermission();
                    }
                }else {

                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    fragment.startActivityForResult(photoPickerIntent, GALLERY);
                    dialog.dismiss();
                }

                break;
        }
    }

    protected boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean checkStoragePermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void requestCameraPermission() {
        // WRITE_EXTERNAL_STORAGE is asked for alongside, but only CAMERA, the first entry, is
        // examined when the answer arrives.
        requestPermissions(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void requestStoragePermission() {
        requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);

        // Must run before the dialog receives its content view, which DialogFragment sets later,
        // since requesting a window feature after that throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Width is the screen width minus a margin dimension in pixels; for a 1080 px
                // screen and a 64 px margin the window becomes 1016 px wide, while the height
                // wraps the buttons.
                dialog.getWindow().setLayout((int) (metrics.widthPixels - getActivity().getResources().getDimension(R.dimen.camera_gallery_dialog_margin)),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });



        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE: {
                // Only the first result, CAMERA, is read; on denial or an empty array from a
                // cancelled request nothing happens and the dialog stays open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    fragment.startActivityForResult(pictureActionIntent, CAMERA);
                    dialog.dismiss();
                }
                break;
            }
            case STORAGE_PERMISSION_REQUEST_CODE: {
                // Same rule as the camera case: READ_EXTERNAL_STORAGE, the first entry, alone
                // decides whether the gallery opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    fragment.startActivityForResult(photoPickerIntent, GALLERY);
                    dialog.dismiss();
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
