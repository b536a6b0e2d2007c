/*
 * Shows the result of a distance goal as a dialog, reached or missed. The caller sets the static
 * Variables.for_goal and Variables.distance_for_goal before showing it. onCreateView copies these
 * values into fields for saved state, then uses them to pick the texts and images, and clears them
 * at the end. A stored setting decides whether the three sharing icons can be used. All icon and
 * OK clicks go to one PrizeDialogListener. The window width is set once the dialog is shown.
 */
package ua.com.garvilio.runday.classes.run.fragments.targets.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.run.fragments.settings.dao.SettingsDBController;
import ua.com.garvilio.runday.classes.run.fragments.settings.model.SettingModel;
import ua.com.garvilio.runday.classes.run.fragments.targets.listeners.PrizeDialogListener;

public class PrizeSharingPDFragment extends DialogFragment {

	RunActivity activity;
	private View rootView;
    /**
     * Assigned in onCreateDialog and used by its show listener to size the window.
     */
    public Dialog dialog;
	// The goal values this dialog shows, kept for a recreated dialog.
	private boolean forGoal;
	private int distanceForGoal;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.target_prize_popup, container, false);
		// A dialog recreated, for example on rotation, shows the goal values it showed before.
		if (savedInstanceState != null) {
			Variables.for_goal = savedInstanceState.getBoolean("for_goal");
			Variables.distance_for_goal = savedInstanceState.getInt("distance_for_goal");
		}
		forGoal = Variables.for_goal;
		distanceForGoal = Variables.distance_for_goal;

		activity = (RunActivity) getActivity();
		TextView prize_title_tv = (TextView) rootView.findViewById(R.id.prize_title_tv);
		TextView prize_min_tv = (TextView) rootView.findViewById(R.id.prize_min_tv);
		TextView prize_num_km_tv = (TextView) rootView.findViewById(R.id.prize_num_km_tv);
		TextView prize_km_text_tv = (TextView) rootView.findViewById(R.id.prize_km_text_tv);
		TextView prize_ok_tv = (TextView) rootView.findViewById(R.id.prize_ok_tv);
		ImageView prize_fb_iv = (ImageView) rootView.findViewById(R.id.prize_fb_iv);
		ImageView prize_gplus_iv = (ImageView) rootView.findViewById(R.id.prize_gplus_iv);
		ImageView prize_vk_iv = (ImageView) rootView.findViewById(R.id.prize_vk_iv);

		// Settings are read from the database every time the view is built.
		SettingModel settingModel = new SettingsDBController(activity).getSettings();
		if (settingModel.isNetworks()) {
			prize_fb_iv.setEnabled(true);
			prize_gplus_iv.setEnabled(true);
			prize_vk_iv.setEnabled(true);
		}else {
			// Dimmed to 20% opacity and disabled, so taps on the icons are ignored.
			prize_fb_iv.setAlpha(0.2f);
			prize_gplus_iv.setAlpha(0.2f);
			prize_vk_iv.setAlpha(0.2f);
			prize_fb_iv.setEnabled(false);
			prize_gplus_iv.setEnabled(false);
			prize_vk_iv.setEnabled(false);

		}

		// Integer division shows whole thousands, so 6000 shows "6", and so would 6500.
		prize_num_km_tv.setText(""+ Variables.distance_for_goal / 1000);

		ImageView prize_cube_iv = (ImageView) rootView.findViewById(R.id.prize_cube_iv);

		// Backgrounds and images change only for the exact values 2000 to 18000 in steps of 2000.
		// The image number is the value divided by 2000, so 10000 picks popup_05 and kubok_05. Any
		// other value keeps the layout's own background.
		if (Variables.for_goal) {
			prize_title_tv.setText(activity.getString(R.string.in_target));
			prize_min_tv.setText(activity.getString(R.string.prize_for_targ));

			if (Variables.distance_for_goal == 2000) {
				rootView.setBackgroundResource(R.drawable.popup_01);
				prize_cube_iv.setBackgroundResource(R.drawable.kubok_01);
			}

			if (Variables.distance_for_goal == 4000) {
				rootView.setBackgroundResource(R.drawable.popup_02);
				prize_cube_iv.setBackgroundResource(R.drawable.kubok_02);
			}

			if (Variables.distance_for_goal == 6000) {
				rootView.setBackgroundResource(R.drawable.popup_03);
				prize_cube_iv.setBackgroundResource(R.drawable.kubok_03);
			}

			if (Variables.distance_for_goal == 8000) {
				rootView.setBackgroundResource(R.drawable.popup_04);
				prize_cube_iv.setBackgroundResource(R.drawable.kubok_04);
			}

			if (Variables.distance_for_goal == 10000) {
				rootView.setBackgroundResource(R.drawable.popup_05);
				prize_cube_iv.setBackgroundResource(R.drawable.kubok_05);
			}

			if (Variables.distance_for_goal == 12000) {
				rootView.setBackgroundResource(R.drawable.popup_06);
				prize_cube_iv.setBackgroundResource(R.drawable.kubok_06);
			}

			if (Variables.distance_for_goal == 14000) {
				rootView.setBackgroundResource(R.drawable.popup_07);
				prize_cube_iv.setBackgroundResource(R.drawable.kubok_07);
			}

			if (Variables.distance_for_goal == 16000) {
				rootView.setBackgroundResource(R.drawable.popup_08);
				prize_cube_iv.setBackgroundResource(R.drawable.kubok_08);
			}

			if (Variables.distance_for_goal == 18000) {
				rootView.setBackgroundResource(R.drawable.popup_09);
				prize_cube_iv.setBackgroundResource(R.drawable.kubok_09);
			}

		} else {
			// A missed goal uses the same background for each distance but a different image, and
			// a smaller title.
			prize_title_tv.setText(activity.getString(R.string.not_to_target));
			// The default unit here is scaled pixels, so the title is 15sp.
			prize_title_tv.setTextSize(15);
			prize_min_tv.setText(activity.getString(R.string.bad_prize));

			if (Variables.distance_for_goal == 2000) {
				rootView.setBackgroundResource(R.drawable.popup_01);
				prize_cube_iv.setBackgroundResource(R.drawable.popup_nagrada_neudachna_01);
			}

			if (Variables.distance_for_goal == 4000) {
				rootView.setBackgroundResource(R.drawable.popup_02);
				prize_cube_iv.setBackgroundResource(R.drawable.popup_nagrada_neudachna_02);
			}

			if (Variables.distance_for_goal == 6000) {
				rootView.setBackgroundResource(R.drawable.popup_03);
				prize_cube_iv.setBackgroundResource(R.drawable.popup_nagrada_neudachna_03);
			}

			if (Variables.distance_for_goal == 8000) {
				rootView.setBackgroundResource(R.drawable.popup_04);
				prize_cube_iv.setBackgroundResource(R.drawable.popup_nagrada_neudachna_04);
			}

			if (Variables.distance_for_goal == 10000) {
				rootView.setBackgroundResource(R.drawable.popup_05);
				prize_cube_iv.setBackgroundResource(R.drawable.popup_nagrada_neudachna_05);
			}

			if (Variables.distance_for_goal == 12000) {
				rootView.setBackgroundResource(R.drawable.popup_06);
				prize_cube_iv.setBackgroundResource(R.drawable.popup_nagrada_neudachna_06);
			}

			if (Variables.distance_for_goal == 14000) {
				rootView.setBackgroundResource(R.drawable.popup_07);
				prize_cube_iv.setBackgroundResource(R.drawable.popup_nagrada_neudachna_07);
			}

			if (Variables.distance_for_goal == 16000) {
				rootView.setBackgroundResource(R.drawable.popup_08);
				prize_cube_iv.setBackgroundResource(R.drawable.popup_nagrada_neudachna_08);
			}

			if (Variables.distance_for_goal == 18000) {
				rootView.setBackgroundResource(R.drawable.popup_09);
				prize_cube_iv.setBackgroundResource(R.drawable.popup_nagrada_neudachna_09);
			}

		}

		// Built from the application context, so the fonts do not hold on to the activity.
		Font font = new Font(getActivity().getApplicationContext());
		font.setMediumText(prize_title_tv);
		font.setMediumText(prize_min_tv);
		font.setMediumText(prize_num_km_tv);
		font.setMediumText(prize_km_text_tv);
		font.setBoldText(prize_ok_tv);

		// One listener gets the activity, this fragment and the root view, and tells the clicks
		// apart itself.
		PrizeDialogListener listener = new PrizeDialogListener(activity, this, rootView);
		prize_fb_iv.setOnClickListener(listener);
		prize_gplus_iv.setOnClickListener(listener);
		prize_vk_iv.setOnClickListener(listener);
		prize_ok_tv.setOnClickListener(listener);

		// The goal values are consumed here, so they must be set again before every new dialog. A
		// recreated one takes them back from its saved state.
		Variables.for_goal = false;
		Variables.distance_for_goal = 0;
		
		return rootView;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = super.onCreateDialog(savedInstanceState);

		// The title feature has to be requested before the dialog gets its content, which
		// DialogFragment adds after this method returns.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The width is set when the dialog is shown, when the window can be resized. It is the
		// screen width minus the margin dimension, so a 1080 px screen with a 60 px margin gives
		// 1032 px. The fractional part is cut off by the cast.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				DisplayMetrics metrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
				dialog.getWindow().setLayout((int) (metrics.widthPixels - getActivity().getResources().getDimension(R.dimen.prize_dialog_margin)),
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// Only the dialog's own controls can close it, not a tap outside.
				dialog.setCanceledOnTouchOutside(false);
			}
		});

		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones onCreateView reads back when the dialog is recreated. The
		// fields are saved because the static values are already cleared by then.
		outState.putBoolean("for_goal", forGoal);
		outState.putInt("distance_for_goal", distanceForGoal);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Adds nothing to the default dismissal; Variables was already cleared when the view was
		// built.
		super.onDismiss(dialog);
	}
}
