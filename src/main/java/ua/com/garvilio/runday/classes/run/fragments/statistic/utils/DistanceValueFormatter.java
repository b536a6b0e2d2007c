package ua.com.garvilio.runday.classes.run.fragments.statistic.utils;

import com.github.mikephil.charting.utils.ValueFormatter;

/**
 * Auxiliary class to change the format representation of value in chart
 */
public class DistanceValueFormatter implements ValueFormatter {

    private String label;

    public DistanceValueFormatter(String label) {
        this.label = label;
    }

    /**
     * Shows the value in meters as kilometers, cut to five characters, followed by the label
     *
     * @param value The calculated value for this entry
     */
    @Override
    public String getFormattedValue(float value) {

        int valueInt = (int) value;

        int whole_part  = 0;
        int fraction    = 0;
        try {
            whole_part = valueInt / 1000;
            fraction   = valueInt % 1000;
        } catch (Exception ignored) {}

        // Pads the remainder to three digits, so 5 becomes "005".
        String fraction_edited = "00" + Integer.toString(fraction);
        fraction_edited = fraction_edited.substring(fraction_edited.length() - 3, fraction_edited.length());
        String retString = Integer.toString(whole_part) + "." + fraction_edited;
        // Whole part, dot and three digits always make at least five characters. For example,
        // 12345 gives "12.34" and 500 gives "0.500".
        retString = retString.substring(0,5) + label;
        return retString;
    }
}
