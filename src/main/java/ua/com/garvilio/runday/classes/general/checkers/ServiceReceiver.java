/*
 * Shows a prompt asking the user to turn on the internet, install or update Google Play services,
 * or enable GPS. Each prompt has a positive button that opens the matching system settings screen
 * or store page, and a negative button that closes it. The three methods share one static flag
 * across every instance. While any one of these prompts is up, a call to any of them shows
 * nothing. The stored Context supplies the strings and starts the target activity.
 */
package ua.com.garvilio.runday.classes.general.checkers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.interfaces.checkers.IServiceReceiver;

public class ServiceReceiver implements IServiceReceiver {
    private Context context;

    /**
     * This is static, so it spans every instance and all three prompts. It is set just before a
     * dialog is shown and cleared by either button, or by cancelling in the Play services prompt.
     */
    private static boolean hasActiveDialogOnScreen = false;

    public ServiceReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void connectInternet() {
        String internet = context.getString(R.string.services_internet);
        String settings = context.getString(R.string.services_settings);

        // The flag is cleared before leaving for settings, so the prompt can be raised again once
        // the user comes back.
        MaterialDialog.SingleButtonCallback positiveListener = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                hasActiveDialogOnScreen = false;

                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        };

        MaterialDialog.SingleButtonCallback negativeListener = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                hasActiveDialogOnScreen = false;

                dialog.dismiss();
            }
        };

        // The flag is checked and set before the dialog is built, so a repeat call from this
        // method or either other one returns without showing anything.
        if (!hasActiveDialogOnScreen) {
            hasActiveDialogOnScreen = true;

            // This passes false where the Play services prompt passes true and adds a cancel
            // listener, so here only the two buttons reset the flag.
            MaterialDialog dialog = DialogUtils.createBasicDialog(context, settings, internet, false, positiveListener, negativeListener).build();
            dialog.show();
        }
    }

    @Override
    public void receiveGooglePlayServices() {
        // Here internet holds the Play services text and settings its settings text, passed to
        // createBasicDialog in the same order as in connectInternet.
        String internet = context.getString(R.string.services_google_play_services);
        String settings = context.getString(R.string.services_settings_google_play_services);

        MaterialDialog.SingleButtonCallback positiveListener = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                hasActiveDialogOnScreen = false;

                Intent serviceIntent = new Intent(Intent.ACTION_VIEW);
                // The market: scheme with the Play services package id opens that package's page
                // in the store app.
                serviceIntent.setData(Uri.parse("market://details?id=com.google.android.gms"));

                context.startActivity(serviceIntent);
            }
        };

        MaterialDialog.SingleButtonCallback negativeListener = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                hasActiveDialogOnScreen = false;

                dialog.dismiss();
            }
        };

        if (!hasActiveDialogOnScreen) {
            hasActiveDialogOnScreen = true;

            // This dialog is cancelable: back or a tap outside closes it without a button, so its
            // cancel clears the flag too.
            MaterialDialog dialog = DialogUtils.createBasicDialog(context, settings, internet, true, positiveListener, negativeListener)
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            hasActiveDialogOnScreen = false;
                        }
                    }).build();
            dialog.show();
        }
    }

    @Override
    public void turnOnGPS() {
        String title = context.getString(R.string.services_settings_gps);
        String message = context.getString(R.string.services_gps_not_work);

        MaterialDialog.SingleButtonCallback positiveListener = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                hasActiveDialogOnScreen = false;

                // This opens the system screen where location sources, GPS among them, are
                // switched on.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                context.startActivity(intent);
            }
        };

        MaterialDialog.SingleButtonCallback negativeListener = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                hasActiveDialogOnScreen = false;

                // This calls cancel rather than dismiss, but no cancel listener is attached to
                // this dialog, so the reset just above is what frees the next prompt.
                dialog.cancel();
            }
        };

        if (!hasActiveDialogOnScreen) {
            hasActiveDialogOnScreen = true;

            // Unlike the other two prompts, this one uses createCancelDialog, with the title and
            // message strings in that order.
            MaterialDialog dialog = DialogUtils.createCancelDialog(context, title, message, false, positiveListener, negativeListener).build();
            dialog.show();
        }
    }


}
