/*
 * Computes a seek bar's thumb x position in pixels, with one method for activity bars and one for
 * product bars. Each maps progress over max onto the track width between the paddings. Each then
 * shifts the result left near the end of the range, using limits from a fresh model instance.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories;

import android.widget.SeekBar;

import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models.Action;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.child.product.models.Product;

public class SeekBarSetup {

    /**
     *  Method to get the x position of the seekBar's thumb
     *
     * @param seekBar_seekBarAction
     *
     */
    public static int getCenterThumbSeekBarPositionAction(SeekBar seekBar_seekBarAction) {
        Action action = new Action();
        int width = seekBar_seekBarAction.getWidth() - seekBar_seekBarAction.getPaddingLeft() - seekBar_seekBarAction.getPaddingRight();
        // Integer math, multiplying before dividing. Width 500, left padding 20 and progress 50 of
        // 100 give 20 + 500*50/100 = 270. A max of zero throws ArithmeticException.
        int thumbPos = seekBar_seekBarAction.getPaddingLeft() + width * seekBar_seekBarAction.getProgress() / seekBar_seekBarAction.getMax();
        // The last ten steps of the Action range shift the position 65 px left.
        if (seekBar_seekBarAction.getProgress() >= (action.getMax()/action.getInterval()) - 10){
            return thumbPos - 65;
        }
        return thumbPos;
    }

    public static int getCenterThumbSeekBarPositionProduct(SeekBar seekBar_seekBarProduct) {
        Product product = new Product();

        int width = seekBar_seekBarProduct.getWidth() - seekBar_seekBarProduct.getPaddingLeft() - seekBar_seekBarProduct.getPaddingRight();
        int thumbPos = seekBar_seekBarProduct.getPaddingLeft() + width * seekBar_seekBarProduct.getProgress() / seekBar_seekBarProduct.getMax();
        // Only the exact final step shifts the position, by 30 px.
        if(seekBar_seekBarProduct.getProgress() == (product.getMax()/product.getInterval())) {
            return thumbPos - 30;
        }
        return thumbPos;
    }
}
