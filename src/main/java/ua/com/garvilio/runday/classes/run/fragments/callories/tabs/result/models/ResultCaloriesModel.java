/*
 * Holds one result of the calorie calculation as whole numbers: kcal taken in, kcal burned, and
 * the fat, protein and carbohydrate shares of intake in percent. CountSortUtil fills it,
 * CaloriesResultPresenter sends it to the server, and ResultFragment draws it.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.result.models;

public class ResultCaloriesModel {
    /**
     * The three percent fields are all 0 when no food was counted. Otherwise CountSortUtil
     * corrects their rounding so that they aim at a total of 100.
     */
    private int feat_in_percent;
    private int protein_in_percent;
    private int carbogidrates_in_percent;
    private int incoming_kkalories;
    /**
     * Includes the profile-based daily base as well as the kcal from entered actions, so it is
     * above zero even on a day with no actions.
     */
    private int rated_kkalories;



    public int getFeat_in_percent() {
        return feat_in_percent;
    }

    public void setFeat_in_percent(int feat_in_percent) {
        this.feat_in_percent = feat_in_percent;
    }

    public int getProtein_in_percent() {
        return protein_in_percent;
    }

    public void setProtein_in_percent(int protein_in_percent) {
        this.protein_in_percent = protein_in_percent;
    }

    public int getCarbogidrates_in_percent() {
        return carbogidrates_in_percent;
    }

    public void setCarbogidrates_in_percent(int carbogidrates_in_percent) {
        this.carbogidrates_in_percent = carbogidrates_in_percent;
    }

    public int getIncoming_kkalories() {
        return incoming_kkalories;
    }

    public void setIncoming_kkalories(int incoming_kkalories) {
        this.incoming_kkalories = incoming_kkalories;
    }

    public int getRated_kkalories() {
        return rated_kkalories;
    }

    public void setRated_kkalories(int rated_kkalories) {
        this.rated_kkalories = rated_kkalories;
    }


}
