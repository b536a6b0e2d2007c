/*
 * Immutable holder pairing a calories value with the month and day of month it belongs to; the
 * constructor sets all three fields and the getters only read them.
 */
package ua.com.garvilio.runday.classes.run.fragments.statistic.tabs.callories.view.view_model;

public class CaloriesViewModel {

    private int spent_callories;
    private int month;
    private int dayOfMonth;


    public CaloriesViewModel(int spent_callories, int month, int dayOfMonth) {
        this.spent_callories = spent_callories;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }


    public int getSpent_callories() {
        return spent_callories;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

}
