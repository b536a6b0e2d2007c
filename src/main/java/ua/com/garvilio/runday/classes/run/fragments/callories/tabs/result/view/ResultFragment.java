/*
 * Shows the day's calorie result as a pie chart and a weight-change sentence, and lets the user
 * send the totals. onCreate builds a CountSortUtil from the host RunActivity and computes the
 * first result; onCreateView then wires the chart, the text and the save button and draws the kcal
 * chart. Tapping the chart steps focus through its slices, then swaps between the kcal view and
 * the nutrient percent view. The save button checks the calorie profile and the network, passes
 * sending to CaloriesResultPresenter, and then clears the entered amounts. The profile popup
 * stores the user's data and rebuilds the calculator so that later results use it.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.result.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.checkers.ServiceChecker;
import ua.com.garvilio.runday.classes.general.checkers.ServiceReceiver;
import ua.com.garvilio.runday.classes.general.files.photo.Photo;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.main.dao.ProfileDB;
import ua.com.garvilio.runday.classes.main.models.User;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models.Action;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models.CategoryAction;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.child.product.models.Product;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.models.Category;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.result.calory_profile_listener.CalorieProfileListener;
import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.result.models.ResultCaloriesModel;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.result.presenter.CaloriesResultPresenter;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.result.util.CountSortUtil;
import ua.com.garvilio.runday.classes.run.fragments.profile.presenter.ProfilePresenter;
import ua.com.garvilio.runday.classes.run.fragments.profile.service.ProfileService;

public class ResultFragment extends Fragment implements View.OnClickListener {
    private PieChart mPieChart;
    private TextView save_calor_bt_tv;
    private TextView weight_result_tv;
    /**
     * Index of the next slice to focus on a chart tap; it is reset to 0 whenever the chart swaps
     * datasets.
     */
    private int pos = 0;
    /**
     * True while the chart shows incoming versus rated kcal, false while it shows fat, protein and
     * carbohydrate percentages. It decides which dataset the next swap loads.
     */
    private boolean isKcalories = true;
    private ResultFragment resultFragment;
    /**
     * Set during a save tap when any action has a duration or any product has a count, and reset
     * before sending so the next tap starts from false.
     */
    private boolean isActionOrFoodFilled = false;
    private int differentInGramm;
    private CountSortUtil countSortUtil;
    private CaloriesResultPresenter presenter;
    /**
     * Last computed totals, shared by the chart-tap handler, the save handler and the profile
     * popup; each of these may replace it.
     */
    private ResultCaloriesModel result;
    private Context context;
    private SharedPreferenceSet sharedPreferenceSet;
    private ProfileDB profileDB;
    private MaterialDialog dialog;
    private CalorieProfileListener calorieProfileListener;
    private View dialogView;
    List<Action> filledAction;
    List<Product> filledProducts;

    private RunActivity activity;
    private ServiceChecker serviceChecker;
    private ServiceReceiver serviceController;


    public static ResultFragment newInstance() {
        return new ResultFragment();
    }

    public ResultFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast and the context are taken here, so the fragment must be attached to a
        // RunActivity before onCreate runs.
        activity = (RunActivity) getActivity();
        context = activity.getApplicationContext();
        resultFragment = this;
        // The calculator reads the stored profile once, in its constructor, so this result uses
        // the profile as it was when the calculator was created.
        countSortUtil = new CountSortUtil(activity);
        result = countSortUtil.getResult();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_result, container, false);
        filledAction = new ArrayList<>();
        filledProducts = new ArrayList<>();
        sharedPreferenceSet = new SharedPreferenceSet(context);
        profileDB = new ProfileDB(context);

        // Passes this fragment so the presenter can take its activity; this works here because the
        // fragment is already attached.
        presenter = new CaloriesResultPresenter(resultFragment);
        mPieChart = (PieChart) rootView.findViewById(R.id.pie_chart);
        mPieChart.setOnClickListener(this);


        save_calor_bt_tv = (TextView) rootView.findViewById(R.id.save_calor_bt_tv);
        new Font(context).setBoldText(save_calor_bt_tv);
        weight_result_tv = (TextView) rootView.findViewById(R.id.weight_result_tv);
        new Font(context).setMediumText(weight_result_tv);
        // Must be set before generateResultString, which only reads this field.
        differentInGramm = countSortUtil.getWeightDifferentInGramm();
        generateResultString();
        serviceChecker = new ServiceChecker();
        serviceController = new ServiceReceiver(activity);

        RelativeLayout save_calor_bt_rl = (RelativeLayout) rootView.findViewById(R.id.save_calor_bt_rl);
        save_calor_bt_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branch order: an empty calorie profile opens the popup; otherwise, with no
                // network, the user is asked to connect; only then are amounts collected and sent.
                if (profileDB.isCalorieProfileEmpty()) {
                    createCalorieProfilePopup();
                } else if (!serviceChecker.isOnline(activity)) {
                    serviceController.connectInternet();
                } else {
                    // Gathers each action with a positive duration and each product with a
                    // positive count, so they can be reset after sending.
                    for (CategoryAction category : activity.actionModel.getActionCategories()) {
                        for (Action action : category.getActionsInCategory()) {
                            if (action.getDuration() > 0) {
                                filledAction.add(action);
                                if (!isActionOrFoodFilled) {
                                    isActionOrFoodFilled = true;
                                }
                            }
                        }
                    }

                    for (Category category : activity.categoriesModel.getCategories()) {
                        for (Product product : category.getProductModel().getProducts()) {
                            if (product.getCount() > 0) {
                                filledProducts.add(product);
                                if (!isActionOrFoodFilled) {
                                    isActionOrFoodFilled = true;
                                }
                            }
                        }
                    }
                    if (isActionOrFoodFilled) {
                        isActionOrFoodFilled = false;
                        // sendCalories computes its totals at once from the current amounts, so it
                        // must run before the loops below set them to zero.
                        presenter.sendCalories();
                        for (Product product : filledProducts) {
                            product.setCount(0);
                            product.setThumb_setx_position(0);
                        }
                        for (Action action : filledAction) {
                            action.setDuration(0);
                            action.setThumb_setx_position(0);
                        }
                        // Recomputed after zeroing, so incoming kcal becomes 0 and rated kcal
                        // falls back to the profile-based default.
                        result = countSortUtil.getResult();
                        loadCalories(result.getIncoming_kkalories(), result.getRated_kkalories());

                    } else {
                        // Nothing was entered, so the user is asked to confirm sending an empty
                        // day instead of it being sent at once.
                        createConfirmSendDialog();
                    }
                }
            }
        });

        loadCalories(result.getIncoming_kkalories(), result.getRated_kkalories());

        // Opens the profile popup automatically only the first time the profile is empty.
        // createCalorieProfilePopup sets the flag that blocks later automatic openings, but the
        // save button can still open the popup.
        if (profileDB.isCalorieProfileEmpty() && !sharedPreferenceSet.getIsFirstLoadCaloriePopupFromSP()) {
            createCalorieProfilePopup();
        }

        return rootView;
    }

    /**
     * Picks the phrase from the sign of differentInGramm and shows its absolute value. For
     * example, −64 uses the "less" phrase with 64, and 0 uses the no-change phrase.
     */
    private void generateResultString() {
        StringBuilder builder = new StringBuilder(getString(R.string.you_weight));
        if (differentInGramm > 0) {
            builder.append(getString(R.string.grow_on) + Math.abs(differentInGramm) + getString(R.string.gr));
        } else if (differentInGramm < 0) {
            builder.append(getString(R.string.less_on) + Math.abs(differentInGramm) + getString(R.string.gr));
        } else {
            builder.append(getString(R.string.not_change));
        }
        weight_result_tv.setText(builder.toString());
    }

    /**
     * Shares of zero get no slice, so the chart can hold fewer than three slices, or none when
     * nothing was counted. A tap on an empty chart swaps straight back to kcal, because pos 0
     * already reaches the size.
     */
    private void loadDataFPC(int feat, int protein, int carbo) {

        isKcalories = false;
        mPieChart.clearChart();
        mPieChart.setInnerValueUnit("%");

        if (feat > 0) {
            mPieChart.addPieSlice(new PieModel(getString(R.string.fats), feat, getResources().getColor(R.color.fat)));
        }
        if (protein > 0) {
            mPieChart.addPieSlice(new PieModel(getString(R.string.proteins), protein, getResources().getColor(R.color.protein)));
        }
        if (carbo > 0) {
            mPieChart.addPieSlice(new PieModel(getString(R.string.carbo_s), carbo, getResources().getColor(R.color.carbo)));
        }
    }

    /**
     * Always adds exactly two slices, incoming then rated, even when a value is 0.
     */
    private void loadCalories(int income, int rate) {
        isKcalories = true;
        mPieChart.clearChart();
        mPieChart.setInnerValueUnit(getString(R.string.kcal));
        mPieChart.addPieSlice(new PieModel(getString(R.string.income), income, getResources().getColor(R.color.income)));
        mPieChart.addPieSlice(new PieModel(getString(R.string.rate), rate, getResources().getColor(R.color.rate)));
    }

    @Override
    public void onClick(View v) {
        // With the two kcal slices, taps one and two focus items 0 and 1, and the third tap swaps
        // to percentages with pos back at 0.
        if (pos >= mPieChart.getData().size()) {
            pos = 0;
            if (isKcalories) {

                loadDataFPC(result.getFeat_in_percent(), result.getProtein_in_percent(), result.getCarbogidrates_in_percent());
            } else {
                loadCalories(result.getIncoming_kkalories(), result.getRated_kkalories());
            }
        } else {
            mPieChart.setCurrentItem(pos++);
        }
    }

    public void createCalorieProfilePopup() {
        // Marks the popup as shown so that the automatic opening in onCreateView happens only
        // once.
        if (!sharedPreferenceSet.getIsFirstLoadCaloriePopupFromSP()) {
            sharedPreferenceSet.putIsFirstLoadCaloriePopupInSP(true);
        }

        MaterialDialog.SingleButtonCallback negativeListener =
				new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
					}
				};

        MaterialDialog.SingleButtonCallback positiveListener =
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // When any field is invalid the dialog stays open, because dismiss is
                        // called only on success.
                        if (calorieProfileListener.isValidAllFields()) {
                            ProfileDB profileDB = new ProfileDB(context);
                            User user = calorieProfileListener.fillUser();
                            profileDB.updateCaloriesProfile(user);
                            // The upload needs a photo file; without one the default photo is
                            // stored first, as the profile page does. The stored profile, now
                            // holding these four values, keeps the name and photo.
                            if (!new File(String.valueOf(profileDB.getPathToLocalIconFile())).exists()) {
                                new Photo(activity).loadDefaultPhoto();
                            }
                            saveProfileOnService(profileDB.getProfileFromDB());
                            // CountSortUtil reads the profile only in its constructor, so a new
                            // instance is needed for the saved weight, height, age and sex to
                            // change the rated kcal.
                            countSortUtil = new CountSortUtil(activity);
                            result = countSortUtil.getResult();
                            differentInGramm = countSortUtil.getWeightDifferentInGramm();
                            generateResultString(); 
                            loadCalories(result.getIncoming_kkalories(), result.getRated_kkalories());
                            dialog.dismiss();
                        }

                    }
                };

        dialog = DialogUtils
 		       .createYesNoCustomView(activity,
				        null,
				        R.layout.calories_profile,
				        positiveListener,
				        negativeListener).build();

        // The listener reads and fills fields from the dialog's custom view, so it is created
        // after build and before show; the positive callback depends on it.
        dialogView = dialog.getCustomView();
        calorieProfileListener = new CalorieProfileListener(dialogView, context);
        dialog.show();
    }

    /**
     * Uploads the given profile through a new ProfilePresenter bound to the server address stored
     * in resources.
     */
    public void saveProfileOnService(User user) {
        ProfileService profileService = new ProfileService(getString(R.string.server));
        ProfilePresenter profilePresenter = new ProfilePresenter(activity, profileService);
        profilePresenter.sendProfileToServer(user);
    }

    private void createConfirmSendDialog() {
        MaterialDialog.SingleButtonCallback positiveListener =
				new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Sends the current totals: zero incoming kcal and percentages, with the
                        // rated kcal equal to the profile-based default.
                        presenter.sendCalories();

					}
				};

        MaterialDialog.SingleButtonCallback negativeListener =
				new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
					}
				};

		DialogUtils
                .createBasicDialog(getActivity(),
						getString(R.string.empty_callories),
						null,
						true,
						positiveListener,
						negativeListener).show();
    }
}
