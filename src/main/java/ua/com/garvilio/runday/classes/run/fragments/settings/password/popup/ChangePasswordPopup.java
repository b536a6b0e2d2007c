/*
 * Shows a dialog with fields for the old password, the new one and a confirmation. When its view
 * is built, it loads the stored password from `PasswordDB`. Tapping the send label runs
 * `isValidActivityFields`, which marks every failing field and fills `old_pass`, `new_pass` and
 * `conf_pass`. If all checks pass, `onClick` either prompts for a connection when offline or hands
 * `new_pass` to `ChangePasswordService`. When shown, the dialog window is sized to the screen
 * width minus a margin, and its height wraps the content.
 */
package ua.com.garvilio.runday.classes.run.fragments.settings.password.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.checkers.ServiceChecker;
import ua.com.garvilio.runday.classes.general.checkers.ServiceReceiver;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.main.utils.EditValidationUtil;
import ua.com.garvilio.runday.classes.run.fragments.settings.password.dao.PasswordDB;
import ua.com.garvilio.runday.classes.run.fragments.settings.password.servise.ChangePasswordService;
import ua.com.garvilio.runday.interfaces.checkers.IServiceChecker;
import ua.com.garvilio.runday.interfaces.checkers.IServiceReceiver;

public class ChangePasswordPopup extends DialogFragment implements View.OnClickListener {

    private Dialog dialog;
    private View rootView;
    private RunActivity activity;
    private EditText change_pass_old_ed;
    private EditText change_pass_new_ed;
    private EditText change_pass_confirm_ed;
    private Context context;
    private IServiceChecker serviceChecker;
    private IServiceReceiver serviceReceiver;
    /**
     * Loaded in `onCreateView` and compared with the typed old password.
     */
    private String password;
    EditValidationUtil editValidationUtil;

    /**
     * Written by `isValidActivityFields` and read afterwards by `onClick`, which sends `new_pass`.
     */
    String old_pass = null;
    String new_pass = null;
    String conf_pass =null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a `RunActivity`; any other host raises
        // `ClassCastException` here.
        activity = (RunActivity) getActivity();
        context = activity.getApplicationContext();
        serviceChecker = new ServiceChecker();
        serviceReceiver = new ServiceReceiver(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read again each time the view is built, so reopening the dialog picks up the current
        // stored password.
        password = new PasswordDB(context).getPassword();
        rootView = inflater.inflate(R.layout.settings_change_password_popup, container, false);
        change_pass_old_ed = (EditText) rootView.findViewById(R.id.change_pass_old_ed);
        change_pass_new_ed = (EditText) rootView.findViewById(R.id.change_pass_new_ed);
        change_pass_confirm_ed = (EditText) rootView.findViewById(R.id.change_pass_confirm_ed);

        TextView change_pass_title_tv = (TextView) rootView.findViewById(R.id.change_pass_title_tv);
        TextView change_pass_old_tv = (TextView) rootView.findViewById(R.id.change_pass_old_tv);
        TextView change_pass_new_tv = (TextView) rootView.findViewById(R.id.change_pass_new_tv);
        TextView change_pass_confirm_tv = (TextView) rootView.findViewById(R.id.change_pass_confirm_tv);
        TextView change_pass_send_tv = (TextView) rootView.findViewById(R.id.change_pass_send_tv);

        // This label is the send button; the fragment handles its click in `onClick`.
        change_pass_send_tv.setOnClickListener(this);

        Font font = new Font(context);
        font.setMediumText(change_pass_title_tv);
        font.setMediumText(change_pass_old_tv);
        font.setMediumText(change_pass_new_tv);
        font.setMediumText(change_pass_confirm_tv);
        font.setBoldText(change_pass_send_tv);

        // Each field is paired with its own label.
        editValidationUtil = new EditValidationUtil(context);
        editValidationUtil.initFocusListener(change_pass_old_ed, change_pass_old_tv);
        editValidationUtil.initFocusListener(change_pass_new_ed, change_pass_new_tv);
        editValidationUtil.initFocusListener(change_pass_confirm_ed, change_pass_confirm_tv);

        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // Requested before `DialogFragment` installs the content view, because a window feature
        // cannot be requested after content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The width is the screen width minus the `prize_dialog_margin` dimension. For
                // example, a 1080 px screen with a 60 px margin gives a 1020 px dialog.
                dialog.getWindow().setLayout((int) (metrics.widthPixels -
                                getActivity().getResources().getDimension(R.dimen.prize_dialog_margin)),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(true);
            }
        });
        return dialog;
    }

    public boolean isValidActivityFields() {
        boolean isValid = true;

        try {
            old_pass = change_pass_old_ed.getText().toString();
            new_pass = change_pass_new_ed.getText().toString();
            conf_pass = change_pass_confirm_ed.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One message covers both failures: an old password shorter than 6 characters, or one that
        // differs from the stored password.
        if (old_pass.length() < 6 || (!old_pass.equals(password))) {
            change_pass_old_ed.setBackgroundResource(R.drawable.bottom_border_red);
            change_pass_old_ed.setError(context.getString(R.string.change_password_old_password_wrong));
            isValid = false;
        }

        // The checks do not stop at the first failure, so every bad field is marked at once. For
        // example, new `abc` and confirm `abcd` fail both length checks and the match check.
        if (new_pass.length() < 6) {
            change_pass_new_ed.setBackgroundResource(R.drawable.bottom_border_red);
            change_pass_new_ed.setError(context.getString(R.string.change_password_less_then_6));
            isValid = false;
        }

        if (conf_pass.length() < 6) {
            change_pass_confirm_ed.setBackgroundResource(R.drawable.bottom_border_red);
            change_pass_confirm_ed.setError(context.getString(R.string.change_password_less_then_6));
            isValid = false;
        }

        // A mismatch paints both fields red but puts the error text only on the confirm field.
        if(!(conf_pass.equals(new_pass))){
            change_pass_new_ed.setBackgroundResource(R.drawable.bottom_border_red);
            change_pass_confirm_ed.setBackgroundResource(R.drawable.bottom_border_red);
            change_pass_confirm_ed.setError(context.getString(R.string.password_not_confirm));
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {
        // When validation fails, nothing is sent and the error marks stay on the fields.
        if (isValidActivityFields()) {
            if (!serviceChecker.isOnline(activity)) {
                serviceReceiver.connectInternet();
            } else {
                // Sends `new_pass` as captured by the validation just above; no local database
                // write happens in this class.
                new ChangePasswordService(activity).sendNewPassword(new_pass);
            }
        }
    }


    /**
     * Shows a long-duration toast through `DialogUtils` using the application context.
     */
    private void showToast(String text) {
        DialogUtils.createToast(context, text, Toast.LENGTH_LONG);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
