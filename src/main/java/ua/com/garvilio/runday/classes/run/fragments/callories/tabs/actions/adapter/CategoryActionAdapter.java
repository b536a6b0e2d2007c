package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.files.photo.Photo;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models.CaloriesActionModel;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models.CategoryAction;
import ua.com.garvilio.runday.classes.run.fragments.callories.view.CaloriesFragment;

// An adapter to create a list of action categories for RecyclerView.
public class CategoryActionAdapter  extends RecyclerView.Adapter<CategoryActionAdapter.ViewHolder> {

    private HorizontalDividerItemDecoration decorator;
    private Photo photo;
    private Context context;
    private Font font;
    CaloriesFragment caloriesFragment;
    private List<CategoryAction> categoriesAction;

    // Provide a suitable constructor (depends on the kind of dataset)
    public CategoryActionAdapter(Context context, CaloriesFragment caloriesFragment, CaloriesActionModel categoriesActionModel) {
        // The category list is read once here, so the model must already hold it and it must not
        // be null.
        this.caloriesFragment = caloriesFragment;
        this.context = context;
        categoriesAction = categoriesActionModel.getActionCategories();
        font = new Font(context);
        photo = new Photo(context);
    }


    // Create new views (invoked by the layout manager)
    @Override
    public CategoryActionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.food_categories_card_view, parent, false);

        // create ViewHolder
        return new CategoryActionAdapter.ViewHolder(itemLayoutView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(CategoryActionAdapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        final CategoryAction category = categoriesAction.get(position);

        //set text category name
        holder.category_name_tv.setText(category.getName());
        // Fonts are applied on every bind because holders are reused for other rows.
        font.setMediumText(holder.category_name_tv);

        //set a category image; a recycled holder first drops the picture of its previous category
        holder.category_iv.setImageDrawable(null);
        if(category.getImage() != null && !category.getImage().equalsIgnoreCase("null")) {
            // An image is only loaded when the field is set and is not the literal text "null".
            // The image path is appended to the server address from resources.
            Photo photo = new Photo(context);
            photo.showPhotoFromUrl(holder.category_iv, context.getString(R.string.server) + "/" + category.getImage());
        }


        //add listener by the click on category
        holder.category_cv.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this category's actions through the owning CaloriesFragment. This id is
                // the one ActionsInCategoryFragment later matches against each category.
                caloriesFragment.showActionsInCategory(category.getId());
            }
        });



    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Unlike ActionAdapter, there is no null check here; the list must exist.
        return categoriesAction.size();
    }


    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        //link on views
        public CardView category_cv;
        public ImageView category_iv;
        public TextView category_name_tv;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            //get views
            category_cv = (CardView) itemLayoutView.findViewById(R.id.category_cv);
            category_iv = (ImageView) itemLayoutView.findViewById(R.id.category_iv);
            category_name_tv = (TextView) itemLayoutView.findViewById(R.id.category_name_tv);

        }
    }
}
