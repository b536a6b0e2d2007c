/*
 * Lists the products of one food category and lets the user search them by name. The category id
 * travels in the fragment arguments; onCreateView finds the matching Category in the activity's
 * CategoriesModel, keeps its ProductModel as searchedCategory, and either shows it or asks
 * ProductsPresenter to load it. A search key on the soft keyboard runs performSearch, which builds
 * a filtered ProductModel from searchedCategory. Clearing the text field restores the full list
 * through afterTextChanged. Each display goes through showProducts, which swaps in a new
 * ProductAdapter.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.child.product.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.child.product.models.Product;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.child.product.models.ProductModel;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.child.product.presenter.ProductsPresenter;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.child.product.view.adapter.ProductAdapter;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.models.CategoriesModel;
import ua.com.garvilio.runday.classes.run.fragments.callories.tabs.food.models.Category;

public class ProductsFragment extends Fragment implements TextWatcher {
    private View rootView;
    private RecyclerView recyclerView;
    private RunActivity activity;
    private TextView searchProductTv;
    private ProductModel searchedCategory;
    private List<Category> categories;
    private CategoriesModel categoriesModel;
    private List<Product> searchedProductList;

    /**
     * categoryId is the id that onCreateView compares with Category.getId.
     */
    public static ProductsFragment newInstance(String categoryId) {
        ProductsFragment fragment = new ProductsFragment();
        Bundle args = new Bundle();
        // The key must match the one getCategoryIndex reads back.
        args.putString("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    public ProductsFragment() {
        // Required empty public constructor
    }

    public String getCategoryIndex() {
        // Throws NullPointerException if the fragment has no arguments, as happens when the empty
        // constructor is used instead of newInstance.
        return getArguments().getString("categoryId");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("fragment", "SubCategoryFoodFragment - onCreate");
        super.onCreate(savedInstanceState);
        activity = (RunActivity) getActivity();
        // The activity's categoriesModel must already be set; a null value fails on getCategories
        // here.
        categoriesModel = activity.categoriesModel;
        categories = categoriesModel.getCategories();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its listeners are set up only once; a recreated view reuses rootView and
        // does not search or load again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.products_lay, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.products_recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            searchProductTv = (TextView) rootView.findViewById(R.id.search_product_tv);
            searchProductTv.addTextChangedListener(this);
            // The first category whose id equals the argument is used. If none matches,
            // searchedCategory stays null, nothing is shown, and a later search ends in the
            // swallowed exception.
            for (Category category : categories) {
                if (category.getId().equals(getCategoryIndex())) {
                    // searchedCategory is taken before any load, so search and reset work on the
                    // ProductModel the category holds at this moment.
                    searchedCategory = category.getProductModel();
                    if (!category.isFill()) {
                        ProductsPresenter productsPresenter = new ProductsPresenter();
                        // The presenter receives this fragment and the category;
                        // onGetProductsFromService is the public way a loaded model gets
                        // displayed.
                        productsPresenter.getProductsInCategory(this, category);
                    } else {
                        showProducts(category.getProductModel());
                    }
                    break;
                }
            }
            searchProductTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the keyboard's search action is consumed; any other action returns
                    // false so the default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        performSearch();
                        handled = true;
                    }
                    return handled;
                }
            });
        }
        return rootView;
    }

    public void onGetProductsFromService(ProductModel productModel) {
        showProducts(productModel);
    }

    private void showProducts(ProductModel productModel) {
        // A null model is ignored and the current list stays on screen; otherwise a fresh adapter
        // replaces the old one.
        if (productModel != null) {
            ProductAdapter mAdapter = new ProductAdapter(activity, productModel);
            recyclerView.setAdapter(mAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Matching is a case-insensitive substring test: the query "Mil" becomes "mil" and matches
     * "Milk" and "Buttermilk". An empty query does nothing, no match shows a toast, and the
     * displayed list is never written back to searchedCategory.
     */
    public void performSearch() {
        activity.closeKeyBoard();
        String query = searchProductTv.getText().toString().toLowerCase();
        Log.d("tag", "query - " + query);
        try {
            if (query.length() > 0) {
                searchedProductList = new ArrayList<>();
                for (Product product : searchedCategory.getProducts()) {
                    if (product.getName().toLowerCase().contains(query)) {
                        searchedProductList.add(product);
                    }
                }
                if (searchedProductList != null && searchedProductList.size() > 0) {
                    ProductModel foundProductModel = new ProductModel();
                    foundProductModel.setProducts(searchedProductList);
                    showProducts(foundProductModel);
                } else {
                    DialogUtils.createToast(activity, activity.getString(R.string.product_not_found), Toast.LENGTH_LONG);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only an empty field restores the full list; typing without the search action never
        // filters.
        if (searchProductTv.getText().length() == 0) {
            if (searchedCategory != null) {
                Log.d("watcher", "done");
                showProducts(searchedCategory);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard when the view goes away, so it does not stay open over the next
        // screen.
        activity.closeKeyBoard();
    }
}
