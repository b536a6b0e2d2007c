/*
 * Computes the day's calorie totals from data held by the host RunActivity: food amounts in
 * categoriesModel and activity durations in actionModel, plus a stored user profile. The
 * constructor loads the profile once. getResult sums food per 100 g, adds burned kcal from actions
 * to a profile-based daily base, and splits fat, protein and carbohydrate into whole percentages.
 * getWeightDifferentInGramm reruns getResult and turns the kcal balance into grams.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.result.util;

import android.util.Log;

import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.main.dao.ProfileDB;
import ua.com.garvilio.runday.classes.main.models.User;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models.Action;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models.CategoryAction;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.child.product.models.Product;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.models.Category;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.result.models.ResultCaloriesModel;

public class CountSortUtil {
    private RunActivity activity;
    /**
     * Loaded only in the constructor and may be null when no profile is stored; getDefaultRateKKal
     * then falls back to its fixed default.
     */
    private User user;

    public CountSortUtil(RunActivity activity) {
        this.activity = activity;
        ProfileDB profileDB = new ProfileDB(activity.getApplicationContext());
        this.user = profileDB.getProfileFromDB();
    }

    public ResultCaloriesModel getResult() {
        ResultCaloriesModel result = new ResultCaloriesModel();
        float fat = 0;
        float protein = 0;
        float carbogidrat = 0;
        float incoming_kkalories = 0;
        float rated_kkalories = 0;
        float feat_in_percent = 0, protein_in_percent = 0, carbogidrates_in_percent = 0;

        if (activity.categoriesModel != null) {
            for (Category category : activity.categoriesModel.getCategories()) {
                for (Product product : category.getProductModel().getProducts()) {
                    if (product.getCount() > 0) {
                        // Nutrient values are per 100 g, and each running sum is cut to an int
                        // after every product. For example, 55 g of food with 3 g fat per 100 g
                        // adds 1.65, which is kept as 1.
                        fat = (int) ((float) product.getCount() * product.getFat() / 100f + fat);
                        protein = (int) ((float) product.getCount() * product.getProtein() / 100f + protein);
                        carbogidrat = (int) ((float) product.getCount() * product.getCarbohydrate() / 100f + carbogidrat);
                        incoming_kkalories = (int) ((float) product.getCount() * product.getCalories_in_hundred_gram() / 100f + incoming_kkalories);
                    }
                }
            }
        }

        result.setIncoming_kkalories((int) incoming_kkalories);

        if (activity.actionModel.getActionCategories() != null) {
            for (CategoryAction category : activity.actionModel.getActionCategories()) {
                for (Action action : category.getActionsInCategory()) {
                    if (action.getDuration() > 0) {
                        Log.d("action", action.getActivity() + " " + action.getDuration());
                        // Burned kcal is the per-minute rate times the duration times body weight,
                        // for example 0.1 × 30 × 70 = 210.
                        rated_kkalories += action.getCalories_for_minute() * action.getDuration() * user.getWeight();
                    }
                }
            }
        }

        // Both the action sum and the total with the base are truncated. For example, 210.4 from
        // actions plus a base of 1675.14 gives 1885.
        result.setRated_kkalories((int) ((int) rated_kkalories + getDefaultRateKKal()));

        // Each share is its gram amount divided by one hundredth of the total. With 20, 30 and 50
        // g, one_percent is 1, giving 20, 30 and 50. With no food counted, the total is 0 and all
        // three shares stay 0.
        float one_percent = (fat + protein + carbogidrat) / 100;

        if (one_percent != 0) {
            feat_in_percent = fat / one_percent;
            protein_in_percent = protein / one_percent;
            carbogidrates_in_percent = carbogidrat / one_percent;

            feat_in_percent = Math.round(feat_in_percent);
            protein_in_percent = Math.round(protein_in_percent);
            carbogidrates_in_percent = Math.round(carbogidrates_in_percent);

            // rounding may not add up to 100, so the largest share takes the remainder
            if ((int) (feat_in_percent + protein_in_percent + carbogidrates_in_percent) != 100) {
                int max = (int) feat_in_percent;

                if (max < protein_in_percent) {
                    max = (int) protein_in_percent;
                }
                if (max < carbogidrates_in_percent) {
                    max = (int) carbogidrates_in_percent;
                }

                if (max == feat_in_percent) {
                    feat_in_percent = 100 - (int) (protein_in_percent) - (int) (carbogidrates_in_percent);
                }

                if (max == protein_in_percent) {
                    protein_in_percent = 100 - (int) (feat_in_percent) - (int) (carbogidrates_in_percent);
                }
                if (max == carbogidrates_in_percent) {
                    carbogidrates_in_percent = 100 - (int) (protein_in_percent) - (int) (feat_in_percent);
                }
            }


        }

        result.setFeat_in_percent((int) feat_in_percent);
        result.setProtein_in_percent((int) protein_in_percent);
        result.setCarbogidrates_in_percent((int) carbogidrates_in_percent);


        return result;
    }

    /**
     * Recomputes the full result, divides the kcal balance by 7.716 and truncates toward zero. For
     * example, 2000 incoming and 2500 rated gives −64.8, returned as −64. A positive value means
     * intake exceeded burn.
     */
    public int getWeightDifferentInGramm() {
        ResultCaloriesModel resultCaloriesModel = getResult();
        int kkal_rated = resultCaloriesModel.getRated_kkalories();
        int kkal_incoming = resultCaloriesModel.getIncoming_kkalories();
        return (int) (((float) kkal_incoming - kkal_rated) / 7.716f);
    }

    /**
     * Without a profile, or with a sex other than "female" or "male", the base is 1500. Otherwise
     * it is a sex-specific formula of weight, height and age, times 1.2. A female of 60, 165 and
     * 30 gives about 1675; a male of 80, 180 and 30 gives about 2237.
     */
    private float getDefaultRateKKal() {
        float kkal_default = 1500;

        if (user != null) {
            int height = user.getHeight();
            int weight = user.getWeight();
            int age = user.getAge();
            String sex = user.getSex();
            if (sex != null && sex.equals("female")) {
                kkal_default = (655.1f + (9.6f * weight) + (1.85f * height) - (4.68f * age)) * 1.2f;
            } else if (sex != null && sex.equals("male")) {
                kkal_default = (66.47f + (13.75f * weight) + (5f * height) - (6.74f * age)) * 1.2f;
            }
        }
        return kkal_default;
    }
}
