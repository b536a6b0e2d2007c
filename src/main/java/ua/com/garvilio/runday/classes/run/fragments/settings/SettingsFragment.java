/*
 * Runs the settings screen. It loads the stored settings to set three on/off switches and the
 * speed-unit radio buttons, and writes each change back through GlobalSettings. Five buttons
 * (reset targets, clear statistics, clear schedule, log out, change password) all share one click
 * handler. That handler records which action was chosen in the variant field and opens one
 * confirmation dialog. On confirmation, changeSettings reads variant to run the action. The
 * change-password action opens a second dialog whose fields isValidActivityFields checks against
 * the locally stored password before the new one is sent.
 */
package ua.com.garvilio.runday.classes.run.fragments.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.checkers.ServiceChecker;
import ua.com.garvilio.runday.classes.general.checkers.ServiceReceiver;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.main.utils.EditValidationUtil;
import ua.com.garvilio.runday.classes.run.fragments.map.voice.AudioTips;
import ua.com.garvilio.runday.classes.run.fragments.settings.dao.SettingsDBController;
import ua.com.garvilio.runday.classes.run.fragments.settings.global_settings.GlobalSettings;
import ua.com.garvilio.runday.classes.run.fragments.settings.model.SettingModel;
import ua.com.garvilio.runday.classes.run.fragments.settings.password.dao.PasswordDB;
import ua.com.garvilio.runday.classes.run.fragments.settings.password.servise.ChangePasswordService;
import ua.com.garvilio.runday.classes.run.fragments.statistic.clear.dao.StatisticDB;
import ua.com.garvilio.runday.classes.run.fragments.statistic.clear.servise.StatisticServise;
import ua.com.garvilio.runday.classes.run.fragments.targets.dao.TargetDB;
import ua.com.garvilio.runday.classes.run.fragments.timetable.alarm.ReminderAlarmManager;
import ua.com.garvilio.runday.classes.run.fragments.timetable.dao.TimeTableDB;
import ua.com.garvilio.runday.classes.run.navigationdrawer.NavigationListener;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreate by casting the host activity. Hosting this fragment in any other activity
     * type throws ClassCastException.
     */
    RunActivity activity;
    /**
     * Application context, used for the database helpers, toasts and string lookups.
     */
    Context context;
    private SettingsDBController settingsDBController;
    private SettingModel settingsModel;
    /**
     * Receives every change the user makes on this screen.
     */
    GlobalSettings settings;
    /**
     * Root of the inflated layout, kept so setFonts can find its text views.
     */
    View view;
    /**
     * Action code set by onClick and read by changeSettings: 1 resets targets, 2 clears
     * statistics, 3 clears the schedule, 4 logs out, 5 changes the password.
     */
    int variant;
    private RadioButton meter_sec_rb;
    private RadioButton meter_min_rb;
    private RadioButton km_hour_rb;

    private EditText change_pass_old_ed;
    private EditText change_pass_new_ed;
    private EditText change_pass_confirm_ed;
    private TextView change_pass_title_tv;
    private TextView change_pass_old_tv;
    private TextView change_pass_new_tv;
    private TextView change_pass_confirm_tv;
    private TextView change_pass_send_tv;
    /**
     * Stored password, read when the change-password dialog opens. The old-password field is
     * compared against it.
     */
    private String password;
    /**
     * Checks for a connection before any action that talks to the server.
     */
    private ServiceChecker serviceChecker;
    /**
     * Prompts the user to connect when the checker reports offline.
     */
    private ServiceReceiver serviceReceiver;
    /**
     * These three hold the dialog fields' text as last read by isValidActivityFields. new_pass is
     * the value that gets sent.
     */
    private String old_pass=null;
    private String new_pass=null;
    private String conf_pass=null;

    private EditValidationUtil editValidationUtil;

    /**
     * Attaches an empty arguments bundle, since the fragment needs no parameters.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public SettingsFragment() {
    }

    /**
     * Sets up the activity, settings writer, context and connectivity helpers. onCreateView relies
     * on all of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (RunActivity) getActivity();
        settings = new GlobalSettings(activity);
        context = activity.getApplicationContext();
        serviceChecker = new ServiceChecker();
        serviceReceiver = new ServiceReceiver(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a themed clone of the inflater styles the layout with CustomTheme
        // whatever the activity's theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.CustomTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

        view = localInflater.inflate(R.layout.fragment_settings, container, false);
        final Switch settings_network_switch = (Switch) view.findViewById(R.id.settings_network_switch);
        final Switch settings_reminder_training_switch = (Switch) view.findViewById(R.id.settings_reminder_training_switch);
        final Switch settings_audio_tips_switch = (Switch) view.findViewById(R.id.settings_audio_tips_switch);
        meter_sec_rb = (RadioButton)view.findViewById(R.id.meter_sec);
        meter_min_rb = (RadioButton)view.findViewById(R.id.meter_min);
        km_hour_rb = (RadioButton)view.findViewById(R.id.km_hour);


        settingsDBController =new SettingsDBController(context);
        // Stored settings are read each time the view is created, so the screen shows the latest
        // saved state.
        settingsModel = settingsDBController.getSettings();
        Log.d("setting1", "in settings fragment: "+settingsModel.isNetworks()+" "+settingsModel.isReminder_training()+" "+settingsModel.isAudio_tips()+" "
                +settingsModel.getDimensionSpeedModel().isMeter_sec()+" "+settingsModel.getDimensionSpeedModel().isMeter_min()+" "+settingsModel.getDimensionSpeedModel().isKm_hour() );
        // Initial states are set before any listener is attached further down. Loading the saved
        // values therefore doesn't write them back or schedule a reminder alarm.
        settings_network_switch.setChecked(settingsModel.isNetworks());
        settings_reminder_training_switch.setChecked(settingsModel.isReminder_training());
        settings_audio_tips_switch.setChecked(settingsModel.isAudio_tips());
        settings_audio_tips_switch.setChecked(settingsModel.isAudio_tips());

        // Each switch's label mirrors its state. The listeners below keep the label and the stored
        // value in step.
        if(settingsModel.isNetworks()){
            settings_network_switch.setText(activity.getString(R.string.settings_on));
        }else settings_network_switch.setText(activity.getString(R.string.settings_off));

        if(settingsModel.isReminder_training()){
            settings_reminder_training_switch.setText(activity.getString(R.string.settings_on));
        }else settings_reminder_training_switch.setText(activity.getString(R.string.settings_off));

        if(settingsModel.isAudio_tips()){
            settings_audio_tips_switch.setText(activity.getString(R.string.settings_on));
        }else settings_audio_tips_switch.setText(activity.getString(R.string.settings_off));
//----------------------------------------
        if(settingsModel.getDimensionSpeedModel().isMeter_sec()){
            meter_sec_rb.setChecked(true);
            meter_min_rb.setChecked(false);
            km_hour_rb.setChecked(false);
        }else if (settingsModel.getDimensionSpeedModel().isMeter_min()){
            meter_sec_rb.setChecked(false);
            meter_min_rb.setChecked(true);
            km_hour_rb.setChecked(false);
        }
        else if (settingsModel.getDimensionSpeedModel().isKm_hour()){
            meter_sec_rb.setChecked(false);
            meter_min_rb.setChecked(false);
            km_hour_rb.setChecked(true);
        }
//----------------------------------------
        settings_network_switch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    settings.setNetworks(true);
                    settings_network_switch.setText(activity.getString(R.string.settings_on));
                }
                else{
                    settings.setNetworks(false);
                    settings_network_switch.setText(activity.getString(R.string.settings_off));
                }
            }
        });
        settings_reminder_training_switch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    settings.setReminder_training(true);
                    settings_reminder_training_switch.setText(activity.getString(R.string.settings_on));
                    // Turning reminders on also schedules a one-time alarm. Turning them off only
                    // stores the flag.
                    new ReminderAlarmManager(context).setOnetimeTimer();
                }
                else {
                    settings.setReminder_training(false);
                    settings_reminder_training_switch.setText(activity.getString(R.string.settings_off));
                }
            }
        });
        settings_audio_tips_switch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    settings.setAudio_tips(true);
                    settings_audio_tips_switch.setText(activity.getString(R.string.settings_on));
                    // Besides the stored setting, the static AudioTips.is_AudioTips flag is set to
                    // the same value.
                    AudioTips.is_AudioTips = true;
                }
                else {
                    settings.setAudio_tips(false);
                    settings_audio_tips_switch.setText(activity.getString(R.string.settings_off));
                    AudioTips.is_AudioTips = false;
                }

            }
        });
        //------ RADIO BUTTONS--->
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupSpeed);
        // Each of the three ids stores exactly one true flag. Any other checked id stores nothing.
        // The listener is attached after the initial check state is set, so loading doesn't
        // trigger a write.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.meter_sec) settings.setSpeedDimensionModel(true,false,false);
                if (checkedId==R.id.meter_min) settings.setSpeedDimensionModel(false,true,false);
                if (checkedId==R.id.km_hour) settings.setSpeedDimensionModel(false,false,true);
            }
        });

        Button settings_reset_targets_bt = (Button) view.findViewById(R.id.settings_reset_targets_bt);
        Button settings_reset_statistics_bt = (Button) view.findViewById(R.id.settings_reset_statistics_bt);
        Button settings_clear_schedule_bt = (Button) view.findViewById(R.id.settings_clear_schedule_bt);
        Button settings_logout_bt = (Button) view.findViewById(R.id.settings_logout_bt);
        Button settings_change_password_bt = (Button) view.findViewById(R.id.settings_change_password_bt);

        // All five buttons go to this fragment's onClick, which tells them apart by view id.
        settings_reset_targets_bt.setOnClickListener(this);
        settings_reset_statistics_bt.setOnClickListener(this);
        settings_clear_schedule_bt.setOnClickListener(this);
        settings_logout_bt.setOnClickListener(this);
        settings_change_password_bt.setOnClickListener(this);

        // Runs after inflation because setFonts looks its views up in the view field.
        setFonts();

        return view;
    }

    /**
     * Applies the medium font to each row label of the settings layout.
     */
    private void setFonts(){
        final TextView settings_network_tv = (TextView) view.findViewById(R.id.settings_network_tv);

        final TextView sittings_void_rargets_tv = (TextView) view.findViewById(R.id.sittings_void_targets_tv);
        final TextView sittings_audio_tv = (TextView) view.findViewById(R.id.sittings_audio_tv);
        final TextView sittings_remind_tv = (TextView) view.findViewById(R.id.sittings_remind_tv);
        final TextView sittings_voidstat_tv = (TextView) view.findViewById(R.id.sittings_voidstat_tv);
        final TextView sittings_clean_sheduler_tv = (TextView) view.findViewById(R.id.sittings_clean_sheduler_tv);
        final TextView sittings_logout_tv = (TextView) view.findViewById(R.id.sittings_logout_tv);
        final TextView sittings_change_password_tv = (TextView) view.findViewById(R.id.sittings_change_password_tv);
        final TextView sittings_speed_tv = (TextView) view.findViewById(R.id.sittings_speed_tv);

        Font font = new Font(activity);
        font.setMediumText(settings_network_tv);
        font.setMediumText(sittings_audio_tv);
        font.setMediumText(sittings_void_rargets_tv);
        font.setMediumText(sittings_remind_tv);
        font.setMediumText(sittings_voidstat_tv);
        font.setMediumText(sittings_clean_sheduler_tv);
        font.setMediumText(sittings_logout_tv);
        font.setMediumText(sittings_change_password_tv);
        font.setMediumText(sittings_speed_tv);
    }

    /**
     * Maps the clicked button's id to a variant code and opens the confirmation dialog. Logout is
     * 4 and change password is 5, whatever their order here. Any other id leaves variant as it was
     * and shows nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.settings_reset_targets_bt:
                variant = 1;
                createDialog();
                break;
            case R.id.settings_reset_statistics_bt:
                variant = 2;
                createDialog();
                break;
            case R.id.settings_clear_schedule_bt:
                variant = 3;
                createDialog();
                break;
            case R.id.settings_change_password_bt:
                variant = 5;
                createDialog();
                break;
            case R.id.settings_logout_bt:
                variant = 4;
                createDialog();
                break;
        }
    }
    /**
     * Picks the title from variant: a logout question for 4, a change-password question for 5, and
     * a generic confirm-changes question for 1 to 3. Confirming calls changeSettings, which reads
     * variant at that moment. Cancelling only dismisses the dialog.
     */
    private void createDialog() {
        String title;
        if (variant == 4) {
            title = activity.getString(R.string.logout_);
        }else if (variant == 5) {
            title = activity.getString(R.string.change_password_question);
        }else{
            title = activity.getString(R.string.set_changes);
        }
        MaterialDialog.SingleButtonCallback positivCallback = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                changeSettings();
            }
        };
        MaterialDialog.SingleButtonCallback negativCallback = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        };


        DialogUtils.createBasicDialog(activity,title,null,true,positivCallback,negativCallback).show();
    }

    /**
     * Separate ifs on variant, of which at most one matches for codes 1 to 5.
     */
    private void changeSettings() {
        if(variant==1){
            new TargetDB (context).resetTargets();
            // Targets are reset locally only, followed by a short confirmation toast.
            DialogUtils.createToast(context,activity.getString(R.string.settings_targets_void), Toast.LENGTH_SHORT);
        }
        if(variant==2){
            // Clearing statistics needs a connection. Offline, it only prompts to connect and
            // clears nothing. Online, it clears the local statistics database first and then the
            // server copy.
            if (!serviceChecker.isOnline(activity)) {
                serviceReceiver.connectInternet();
            } else {
                new StatisticDB(context).clearStatistic();
                new StatisticServise(activity).clearStatistic();
            }
        }
        if(variant==3){
            // The whole local timetable is cleared, then a short toast confirms it.
            new TimeTableDB(context).clearAll();
            DialogUtils.createToast(context,activity.getString(R.string.settings_schedule_clear), Toast.LENGTH_SHORT);
        }
        if(variant==4){
            // The listener is given the activity before logout is called.
            NavigationListener navigationListener = new NavigationListener();
            navigationListener.setActivity(activity);
            navigationListener.logout();
        }
        if(variant==5){
            // The password dialog comes from a custom layout, so every field and label is looked
            // up inside its custom view.
            MaterialDialog dialog = DialogUtils.createCustomView(activity,null, R.layout.settings_change_password_popup).build();
            change_pass_old_ed = (EditText)dialog.getCustomView().findViewById(R.id.change_pass_old_ed);
            change_pass_new_ed = (EditText)dialog.getCustomView().findViewById(R.id.change_pass_new_ed);
            change_pass_confirm_ed = (EditText)dialog.getCustomView().findViewById(R.id.change_pass_confirm_ed);

            change_pass_title_tv = (TextView)dialog.getCustomView().findViewById(R.id.change_pass_title_tv);
            change_pass_old_tv = (TextView)dialog.getCustomView().findViewById(R.id.change_pass_old_tv);
            change_pass_new_tv = (TextView)dialog.getCustomView().findViewById(R.id.change_pass_new_tv);
            change_pass_confirm_tv = (TextView)dialog.getCustomView().findViewById(R.id.change_pass_confirm_tv);
            change_pass_send_tv = (TextView)dialog.getCustomView().findViewById(R.id.change_pass_send_tv);

            // The stored password is read once per dialog opening. Validation compares the typed
            // old password against this value.
            password =  new PasswordDB(context).getPassword();

            change_pass_send_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // Nothing is sent unless every field passes. The checker and receiver are
                    // recreated, and offline the user is only prompted to connect. Online, the
                    // new_pass value that validation has just read is sent.
                    if(isValidActivityFields()){
                        serviceChecker = new ServiceChecker();
                        serviceReceiver = new ServiceReceiver(activity);
                            if (!serviceChecker.isOnline(activity)) {
                                serviceReceiver.connectInternet();
                            } else {
                                new ChangePasswordService(activity).sendNewPassword(new_pass);
                            }
                    }
                }
            });

            // Labels get the medium font and the send button gets bold.
            Font font = new Font(context);
            font.setMediumText(change_pass_title_tv);
            font.setMediumText(change_pass_old_tv);
            font.setMediumText(change_pass_new_tv);
            font.setMediumText(change_pass_confirm_tv);
            font.setBoldText(change_pass_send_tv);
            // Each field is paired with its own label for the focus listener.
            editValidationUtil = new EditValidationUtil(context);
            editValidationUtil.initFocusListener(change_pass_old_ed,change_pass_old_tv);
            editValidationUtil.initFocusListener(change_pass_new_ed,change_pass_new_tv);
            editValidationUtil.initFocusListener(change_pass_confirm_ed,change_pass_confirm_tv);
            dialog.show();
        }
    }

    /**
     * Runs every check with no early return, so all failing fields are marked at once. It returns
     * true only if none failed. Example: the stored password is "secret1", old is "secret1", new
     * is "runner" and confirm is "runner", so all pass. If confirm is "runnerx", only the last
     * check fails, marking new and confirm.
     */
    public boolean isValidActivityFields(){
        boolean isTotalValid=true;

        try{
            // Reads the current text into the shared fields. An exception is only printed, and the
            // checks then use whatever values the fields already hold.
            old_pass = change_pass_old_ed.getText().toString();
            new_pass = change_pass_new_ed.getText().toString();
            conf_pass = change_pass_confirm_ed.getText().toString();
        }catch(Exception e){
            e.printStackTrace();
        }

        // The old password must be at least 6 characters and match the stored password exactly,
        // case included.
        if(old_pass.length()<6||!old_pass.equals(password)){
            change_pass_old_ed.setBackgroundResource(R.drawable.bottom_border_red);
            change_pass_old_ed.setError(context.getString(R.string.change_password_old_password_wrong));
            isTotalValid=false;
        }
        // A new password equal to the old one is rejected, and both fields are marked.
        if(new_pass.equals(old_pass)){
            change_pass_new_ed.setBackgroundResource(R.drawable.bottom_border_red);
            change_pass_old_ed.setBackgroundResource(R.drawable.bottom_border_red);
            change_pass_new_ed.setError(context.getString(R.string.registration_passwords_match));
            isTotalValid=false;
        }
        // The new password must be at least 6 characters. For example, "run12" has 5 and fails.
        if(new_pass.length()<6){
            change_pass_new_ed.setBackgroundResource(R.drawable.bottom_border_red);
            change_pass_new_ed.setError(context.getString(R.string.change_password_less_then_6));
            isTotalValid=false;
        }
        // The confirmation is held to the same 6-character minimum on its own.
        if(conf_pass.length()<6){
            change_pass_confirm_ed.setBackgroundResource(R.drawable.bottom_border_red);
            change_pass_confirm_ed.setError(context.getString(R.string.change_password_less_then_6));
            isTotalValid=false;
        }
        // A confirmation that differs from the new password marks both fields, with the error
        // shown on the confirmation.
        if(!conf_pass.equals(new_pass)){
            change_pass_new_ed.setBackgroundResource(R.drawable.bottom_border_red);
            change_pass_confirm_ed.setBackgroundResource(R.drawable.bottom_border_red);
            change_pass_confirm_ed.setError(context.getString(R.string.password_not_confirm));
            isTotalValid=false;
        }
        return isTotalValid;
    }

}
