/*
 * Builds toasts and MaterialDialog builders with preset titles, button texts, colours and
 * callbacks, and resolves colour resources across API levels. Both toast methods share one static
 * Toast. It is created from the first non-null context, then re-texted and re-shown on later
 * calls, so a new message replaces the one on screen instead of queuing behind it. The dialog
 * methods return unbuilt builders, leaving the caller free to add options and then build or show
 * the dialog.
 */
package ua.com.garvilio.runday.classes.main.utils;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import ua.com.garvilio.runday.R;

public class DialogUtils {

    /**
     * These match Toast.LENGTH_LONG and Toast.LENGTH_SHORT, because the value is passed straight
     * to Toast.makeText.
     */
    public static final int LENGTH_LONG = 1;
    public static final int LENGTH_SHORT = 0;
    /**
     * Shared by both toast methods and kept for the life of the process. It holds on to the
     * context it was first created with.
     */
    private static Toast toast;

    public static void createToast(Context context, String message, int toast_length) {
        if (message != null) {
            // The length argument only matters here, on first creation, so later calls keep the
            // first toast's length whatever they pass. If no toast exists yet and the context is
            // null, nothing is shown.
            if (toast == null && context != null) {
                toast = Toast.makeText(context, message, toast_length);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    public static void createSuccessToast(Context context, boolean success, String success_message, String not_success_message, int toast_length) {
        // Picks the text from the success flag. If the chosen message is null, nothing is shown,
        // even when the other message is set.
        String message = success ? success_message : not_success_message;
        if (message != null) {
            if (toast == null && context != null) {
                toast = Toast.makeText(context, message, toast_length);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Yes/No confirmation whose cancelable flag decides whether the dialog can be dismissed
     * without pressing a button.
     */
    public static MaterialDialog.Builder createBasicDialog(Context context, String title, String content, boolean cancelable, MaterialDialog.SingleButtonCallback positiveOnClickListener, MaterialDialog.SingleButtonCallback negativeOnClickListener) {
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .cancelable(cancelable)
                .onPositive(positiveOnClickListener)
                .onNegative(negativeOnClickListener)
                .positiveText(R.string.services_yes)
                .negativeText(R.string.services_no);
    }

    public static MaterialDialog.Builder createCancelDialog(Context context, String title, String content, boolean cancelable, MaterialDialog.SingleButtonCallback positiveOnClickListener, MaterialDialog.SingleButtonCallback negativeOnClickListener) {
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .cancelable(cancelable)
                .onPositive(positiveOnClickListener)
                .onNegative(negativeOnClickListener)
                .positiveText(R.string.services_on)
                .negativeText(R.string.services_cancel);
    }

    /**
     * The title is always the please-wait string and the dialog is always cancelable.
     * progress(true, 0) asks for an indeterminate indicator, so the max of 0 plays no part.
     */
    public static MaterialDialog.Builder createProgressDialog(Context context, String content) {
        return new MaterialDialog.Builder(context)
                .title(context.getString(R.string.login_please_wait))
                .content(content)
                .cancelable(true)
                .progress(true, 0);
    }

    /**
     * The false flag leaves the layout resource unwrapped by a scroll view, and no buttons are
     * added.
     */
    public static MaterialDialog.Builder createCustomView(Context context, String title, int customView) {
        return new MaterialDialog.Builder(context)
                .title(title)
                .customView(customView, false);

    }

    /**
     * autoDismiss(false) keeps the dialog open after either button is pressed, so the callbacks
     * must dismiss it themselves. This lets the save handler check the custom view's input first.
     * Both buttons take the same green colour.
     */
    public static MaterialDialog.Builder createYesNoCustomView(Context context, String title, int customView, MaterialDialog.SingleButtonCallback positiveOnClickListener, MaterialDialog.SingleButtonCallback negativeOnClickListener) {
        return new MaterialDialog.Builder(context)
                .title(title)
                .autoDismiss(false)
                .customView(customView, false)
                .backgroundColorRes(android.R.color.white)
                .onPositive(positiveOnClickListener)
                .onNegative(negativeOnClickListener)
                .positiveText(R.string.save)
                .negativeText(R.string.services_cancel)
                .positiveColor(getColor(context, R.color.green))
                .negativeColor(getColor(context, R.color.green));
    }

    public static int getColor(Context context, int colorRes) {
        // From API 23 the colour comes through ContextCompat. Older devices use the Resources
        // getColor call without a theme.
        if (Build.VERSION.SDK_INT >= 23) {
            return ContextCompat.getColor(context, colorRes);
        } else {
            return context.getResources().getColor(colorRes);
        }
    }
}
