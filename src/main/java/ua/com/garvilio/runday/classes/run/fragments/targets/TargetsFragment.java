/*
 * Lists the running targets in a RecyclerView. onCreateView inflates the layout, builds the
 * divider and list layout, creates one TargetListener for the host RunActivity, then asks TargetDB
 * for the rows. TargetDB answers by calling initAdapter with the loaded list before onCreateView
 * returns. That is why the view fields must be set before the database call.
 */
package ua.com.garvilio.runday.classes.run.fragments.targets;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.run.fragments.targets.dao.TargetDB;
import ua.com.garvilio.runday.classes.run.fragments.targets.listeners.TargetListener;
import ua.com.garvilio.runday.classes.run.fragments.targets.models.TargetModel;
import ua.com.garvilio.runday.classes.run.fragments.targets.recycler.TargetRecyclerAdapter;

/**
 * Shows the list of targets
 */
public class TargetsFragment extends Fragment {

    /**
     * Set in onCreateView and used again by initAdapter, which TargetDB calls back.
     */
    private RecyclerView recyclerView;
    /**
     * Kept in a field so initAdapter can remove the same instance before adding it again.
     */
    private HorizontalDividerItemDecoration decorator;
    /**
     * Shared by every row of the adapter built in initAdapter.
     */
    private TargetListener targetListener;

    public static TargetsFragment newInstance() {
        TargetsFragment fragment = new TargetsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The steps must stay in this order because the database call at the end calls initAdapter,
     * which needs recyclerView, decorator and targetListener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_targets, container, false);

        int divider_color = ContextCompat.getColor(getContext(), R.color.gray_lite);

        decorator = new HorizontalDividerItemDecoration.Builder(getContext())
                .color(divider_color)
                .build();

        recyclerView = (RecyclerView) view.findViewById(R.id.target_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The host must be a RunActivity, or this cast throws ClassCastException.
        targetListener = new TargetListener((RunActivity) getActivity());
        // Loads the rows and calls initAdapter with them, including an empty list when the table
        // has no rows.
        new TargetDB(getActivity().getApplicationContext()).getTargets(this);

        return view;
    }

    /**
     * Builds a fresh adapter on each call, so the rows shown are the latest list passed in.
     */
    public void initAdapter(List<TargetModel> targets) {
        TargetRecyclerAdapter mAdapter = new TargetRecyclerAdapter(this, targets, targetListener);
        // Removing first keeps the divider from being added twice when this runs more than once.
        recyclerView.removeItemDecoration(decorator);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(decorator);
    }
}
