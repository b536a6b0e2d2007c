/*
 * Binds a list of food products into rows, each with a label showing calories per hundred grams
 * and a seek bar for picking the eaten amount in steps of the product's interval. Seek bar
 * positions count steps, not grams: binding divides grams by the interval, and the listeners
 * multiply back. When the user lets go of the bar, the grams and a label x position are written
 * onto the Product, and the next bind of that row reads both to restore the bar and the label.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.child.product.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.run.fragments.callories.SeekBarSetup;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.child.product.models.Product;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.child.product.models.ProductModel;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    private Context context;
    private List<Product> products;
    private Font font;
    /**
     * Overwritten on every bind with the interval of the row being bound, so it only holds for the
     * bind in progress.
     */
    private int seekStep;

    public ProductAdapter(Context context, ProductModel productsModel) {
        this.products = productsModel.getProducts();
        this.context = context;
        font = new Font(context);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView product_name;
        public TextView progress;
        public SeekBar seekBar;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            product_name = (TextView) itemLayoutView.findViewById(R.id.product_action_name);
            progress = (TextView) itemLayoutView.findViewById(R.id.progress);
            seekBar = (SeekBar) itemLayoutView.findViewById(R.id.seekBar);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_action_item_lay, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // getItemCount reports zero rows for a null list, so this check is a second guard.
        if (products != null) {
            Product product = products.get(position);
            seekStep = product.getInterval();
            String quantityInHundredGramm = " ("+product.getCalories_in_hundred_gram() + context.getString(R.string.callory_per_gr)+")";
            holder.product_name.setText(product.getName() + quantityInHundredGramm);
            font.setRegularText(holder.product_name);
            font.setRegularText(holder.progress);

            // Max counts steps, not grams: a product with max 500 and interval 50 gives 10
            // positions, so progress 3 stands for 150 grams.
            holder.seekBar.setMax(product.getMax() / seekStep);
            holder.seekBar.incrementProgressBy(product.getInterval());
            int consumedGramm = product.getCount();

            // A stored count restores the saved label position and the gram text; otherwise the
            // bar starts at zero and the label is placed over the thumb.
            if (consumedGramm > 0) {
                // Integer division drops any remainder: 170 grams with interval 50 restores step
                // 3.
                holder.seekBar.setProgress(consumedGramm / seekStep);
                holder.progress.setX(product.getThumb_setx_position());
                holder.progress.setText(consumedGramm + context.getString(R.string.gramm));
            } else {
                holder.seekBar.setProgress(0);
                holder.progress.setX(SeekBarSetup.getCenterThumbSeekBarPositionProduct(holder.seekBar)); //get appropriate thumb position
            }

            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Step 0 clears the label; any other step shows interval times step in grams,
                    // and the label is moved to follow the thumb.
                    if (progress >= 0 && progress <= seekBar.getMax()) {
                        if (progress > 0) {
                            holder.progress.setText(products.get(position).getInterval() * progress + context.getString(R.string.gramm));
                        } else {
                            holder.progress.setText("");
                        }
                        holder.progress.setX(SeekBarSetup.getCenterThumbSeekBarPositionProduct(seekBar)); //get appropriate thumb position
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Converts the final step back to grams and stores it on the product, so a
                    // later bind of this row shows the same amount.
                    int gramm = seekBar.getProgress() * products.get(position).getInterval();
                    products.get(position).setCount(gramm);

                    // The saved label x is the thumb position minus an offset picked by the
                    // amount: with max 500, 480 grams (at or above 470) takes 45, 20 grams or less
                    // takes 5, and anything between takes 25. It is read back only when the row is
                    // bound with a count above zero.
                    int saveTumbXPositionOffset;
                    if (gramm >= products.get(position).getMax() - 30) {
                        saveTumbXPositionOffset = 45;
                    } else if (gramm <= 20) {
                        saveTumbXPositionOffset = 5;
                    } else {
                        saveTumbXPositionOffset = 25;
                    }
                    products.get(position).setThumb_setx_position(SeekBarSetup.getCenterThumbSeekBarPositionProduct(seekBar) - saveTumbXPositionOffset);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.products != null ? this.products.size() : 0;
    }

}
