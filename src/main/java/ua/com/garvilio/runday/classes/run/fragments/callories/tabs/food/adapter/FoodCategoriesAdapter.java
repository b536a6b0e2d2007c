/*
 * Binds a list of food Category items to card views that show an image and a name. The list comes
 * from the CategoriesModel at construction and drives both the item count and the binding. When a
 * category has no bitmap yet, the row asks Photo to fetch one from the server, passing the image
 * view, row position and list. A tap on a card asks the parent CaloriesFragment to show that
 * category's subcategory by id.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.files.photo.Photo;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.models.CategoriesModel;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.models.Category;
import ua.com.garvilio.runday.classes.run.fragments.callories.view.CaloriesFragment;

public class FoodCategoriesAdapter extends RecyclerView.Adapter<FoodCategoriesAdapter.ViewHolder> {
    /**
     * Looks up the card, image and name views once per row layout so that rebinding a recycled row
     * needs no further findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView category_cv;
        public ImageView category_iv;
        public TextView category_name_tv;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            category_cv = (CardView) itemLayoutView.findViewById(R.id.category_cv);
            category_iv = (ImageView) itemLayoutView.findViewById(R.id.category_iv);
            category_name_tv = (TextView) itemLayoutView.findViewById(R.id.category_name_tv);
        }
    }

    private Context context;
    private CaloriesFragment caloriesFragment;
    private CategoriesModel categoriesModel;
    private List<Category> categories;
    private Photo photo;
    private Font font;

    public FoodCategoriesAdapter(Context context, CaloriesFragment caloriesFragment, CategoriesModel categoriesModel) {
        this.caloriesFragment = caloriesFragment;
        this.categoriesModel = categoriesModel;
        this.context = context;
        // Stores the list reference that getItemCount and onBindViewHolder read; a null model
        // throws here.
        this.categories = categoriesModel.getCategories();
        font = new Font(context);
        photo = new Photo(context);
    }

    @Override
    public FoodCategoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.food_categories_card_view, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(FoodCategoriesAdapter.ViewHolder viewHolder, final int position) {
        final Category category = categories.get(position);
        // Sets the bitmap even when it is null, which clears an image left on a recycled row
        // before any download begins.
        viewHolder.category_iv.setImageBitmap(category.getBitmap());
        if (category.getBitmap() == null) {
            // The address is the server string resource, a slash, then the category's image path:
            // a server value S and path p give S/p.
            photo.addPhotoFromUrlToFoodCategoryCollection(context.getString(R.string.server) + "/" + category.getImageURL(), viewHolder.category_iv, position, categories);
        }
        viewHolder.category_cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the Category bound to this row, so tapping the card opens
                // the subcategory for that row's id, not for whichever item is bound later.
                caloriesFragment.showSubcategory(category.getId());
            }
        });
        viewHolder.category_name_tv.setText(category.getName());
        // The font style is applied again on every bind, so a recycled row keeps the medium style.
        font.setMediumText(viewHolder.category_name_tv);
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }
}
