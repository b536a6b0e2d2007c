/*
 * Handles taps in the navigation drawer and carries out logout. setActivity must be called first:
 * it stores the RunActivity and takes its fragmentCollection. onClick uses that collection to show
 * the fragment matching the tapped view's id, after closing the drawers and before hiding the
 * keyboard. logout pushes unsent tracks if there are any, wipes local data and stored preferences,
 * signs out of Facebook when a profile is present, and replaces the current activity with the
 * welcome screen. createDialog puts logout behind a confirmation dialog.
 */
package ua.com.garvilio.runday.classes.run.navigationdrawer;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.Profile;
import com.facebook.login.LoginManager;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.WelcomeActivity;
import ua.com.garvilio.runday.classes.general.dao.CleanData;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.presenters.send_track.SendTrackPresenter;
import ua.com.garvilio.runday.classes.main.servises.send_tracks.SendTrackService;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragm_collection.FragmentCollection;
import ua.com.garvilio.runday.classes.run.fragments.actions.dao.ActivitiesForStatisticDB;

public class NavigationListener implements View.OnClickListener {

    RunActivity activity;
    SharedPreferenceSet preferences;
    FragmentCollection fragmentCollection;

    public void setActivity(RunActivity activity) {
        this.activity = activity;
        // Read once here, so if the activity later replaces its fragmentCollection, this listener
        // only sees the new one after setActivity is called again.
        fragmentCollection = activity.fragmentCollection;
    }

    @Override
    public void onClick(View v) {

        // The drawers close on every tap, including ids the switch does not handle.
        activity.getmDrawerLayout().closeDrawers();
        switch (v.getId()){
            case R.id.navig_profile:
                fragmentCollection.addProfileFragment();
                break;
            case R.id.navig_targets:
                fragmentCollection.addTargetsFragment();
                break;
            case R.id.navig_actions:
                fragmentCollection.addActionsFragment();
                break;
            case R.id.navig_friends:
                fragmentCollection.addFriendsFragment();
                break;
            case R.id.navig_share:
                fragmentCollection.addShareFragment();
                break;
            case R.id.navig_sittings:
                fragmentCollection.addSettingsFragment();
                break;

        }
        // Runs after whichever branch matched, and also for ids that matched none.
        activity.closeKeyBoard();
    }

    private void createDialog() {

        // Confirming runs the full logout, while cancelling only dismisses the dialog.
        MaterialDialog.SingleButtonCallback positiveListener = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                logout();
            }
        };
        MaterialDialog.SingleButtonCallback negativeListener = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        };
        DialogUtils.createBasicDialog(activity, activity.getString(R.string.logout_), null, true,
                positiveListener, negativeListener).show();
    }

    public void logout() {
        // Sending starts before the wipe below. With a count of 0, no service or presenter is
        // created.
        if (new ActivitiesForStatisticDB(activity).getCountOfUnSynchroTracks() > 0) {
            SendTrackService sendTrackService = new SendTrackService(activity.getString((R.string.server)));
            SendTrackPresenter sendTrackPresenter = new SendTrackPresenter(activity, sendTrackService);
            sendTrackPresenter.sendTracks();
        }
        // A fresh preferences object is made on each logout, bound to the current activity.
        preferences = new SharedPreferenceSet(activity);
        new CleanData(activity).clean();
        preferences.clearSharedPreferenceData();
        // An exception from the Facebook SDK is printed and does not stop the move to the welcome
        // screen.
        try {
            Profile profile = Profile.getCurrentProfile();
            //If user have logged from FB
            if (profile != null) {
                LoginManager.getInstance().logOut();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Intent welcomeIntent = new Intent(activity, WelcomeActivity.class);
        activity.startActivity(welcomeIntent);
        // Finishing RunActivity takes it off the back stack, so going back from the welcome screen
        // does not return to it.
        activity.finish();
    }
}
