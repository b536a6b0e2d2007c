package ua.com.garvilio.runday.classes.run.fragments.statistic.utils;

import com.github.mikephil.charting.utils.ValueFormatter;

/**
 * Auxiliary class to change the format representation of value in chart
 */
public class CaloryValueFormatter implements ValueFormatter {

    private String label;

    public CaloryValueFormatter(String label) {
        this.label = label;
    }

    /**
     * Shows the value as a whole number followed by the label
     *
     * @param value The calculated value for this entry
     */
    @Override
    public String getFormattedValue(float value) {
        return String.valueOf((int)value)+label;
    }
}
