/*
 * Shows the user's recorded tracks in a list with dividers. On view creation it either asks
 * ActivitiesService for the tracks, when Variables.is_track_loaded is false, or reads them
 * straight from the local database. The service answers through showActivitiesFromService, which
 * stores the tracks, re-reads the table and fills the list or shows a "no actions" message. Both
 * paths end in initRecyclerView, which may run more than once.
 */
package ua.com.garvilio.runday.classes.run.fragments.actions;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.run.activities.dao.ActivitiesDB;
import ua.com.garvilio.runday.classes.run.activities.models.TrackActivityModel;
import ua.com.garvilio.runday.classes.run.activities.services.ActivitiesService;
import ua.com.garvilio.runday.classes.run.fragments.actions.callback.IOnGetActivitiesFromService;
import ua.com.garvilio.runday.classes.run.fragments.actions.dao.ActivitiesForStatisticDB;
import ua.com.garvilio.runday.classes.run.fragments.actions.recycler.ActivitiesRecyclerAdapter;

public class ActionsFragment extends Fragment implements IOnGetActivitiesFromService {

    private RecyclerView recyclerView;
    private HorizontalDividerItemDecoration decorator;
    private ActivitiesForStatisticDB activitiesForStatisticDB;
    private Context context;
    private View view;
    private IOnGetActivitiesFromService callback;

    public static ActionsFragment newInstance() {
        return new ActionsFragment();
    }

    public ActionsFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the application context, which outlives the activity; the layout manager, the
        // service and the database use it.
        context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        callback = this;
        // This constructor reads getActivity(), so the fragment must be attached, which holds by
        // the time onCreateView runs.
        activitiesForStatisticDB = new ActivitiesForStatisticDB(this);
        view = inflater.inflate(R.layout.fragment_actions, container, false);

        int divider_color = ContextCompat.getColor(getContext(), R.color.gray_lite);
        decorator = new HorizontalDividerItemDecoration.Builder(getContext()).color(divider_color).build();
        recyclerView = (RecyclerView) view.findViewById(R.id.action_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));


        // Until tracks are marked loaded, the service is the source; its result arrives later in
        // showActivitiesFromService, after this method has returned the list without an adapter.
        if (!Variables.is_track_loaded) {
            ActivitiesService activitiesService = new ActivitiesService(context, callback);
            activitiesService.getTracks();
        } else {
            initRecyclerView(activitiesForStatisticDB.getTracks());
        }

        return view;
    }


    public void initRecyclerView(List<TrackActivityModel> track_list) {
        // Removing the divider before adding it again keeps repeated calls from stacking a second
        // copy of the same decoration.
        recyclerView.removeItemDecoration(decorator);
        ActivitiesRecyclerAdapter mAdapter = new ActivitiesRecyclerAdapter(this, track_list);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(decorator);
    }

    @Override
    public void showActivitiesFromService(List<TrackActivityModel> tracks) {
        ActivitiesDB activitiesDB = new ActivitiesDB(context);
        activitiesDB.saveActivities(tracks);

        // The choice rests on the count in the stored table, not on the size of the tracks list
        // just received.
        if (activitiesForStatisticDB.getCountOfTracks() == 0) {
            TextView noActionsTextView = (TextView) view.findViewById(R.id.no_actions_yet);
            noActionsTextView.setText(R.string.no_actions_yet);
            noActionsTextView.setVisibility(View.VISIBLE);
        } else {
            initRecyclerView(activitiesForStatisticDB.getTracks());
        }
    }

}
