/*
 * Binds friendship requests to cards and, in paging mode, loads further pages as the last card is
 * bound. The adapter registers itself as the IFriendRequestsCallBack of a RequestsFriendsService,
 * whose replies arrive in add. Each page is appended to the list given by the caller, the page
 * counter advances and the list is sorted. Incoming requests get accept and reject buttons that
 * drop the card at once and send the answer through AcceptRejectRquestForFrendshipService, with
 * this adapter as callback; outgoing ones show a sent marker. In search mode nothing is fetched at
 * construction or when the last row is bound.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.requests.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.files.photo.util.RoundedTransformation;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.run.fragments.friends.models.FriendModel;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.requests.RequestsFragment;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.requests.calback.IFriendRequestsCallBack;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.requests.services.accept_reject.AcceptRejectRquestForFrendshipService;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.requests.services.requests.RequestsFriendsService;

public class RequestsFragmentAdapter extends RecyclerView.Adapter<RequestsFragmentAdapter.ViewHolder>
        implements IFriendRequestsCallBack {
    /**
     * Application context, used for fonts, strings, Picasso and the service, while the activity is
     * kept for the answer service.
     */
    private Context context;
    private List<FriendModel> requests;
    private Font font;
    private boolean isFromSearch = false;
    private RunActivity activity;


    /**
     * Number of the next page to request. It starts at 0 and grows by one for each non-empty page,
     * so after pages 0 and 1 arrive it is 2.
     */
    private int page = 0;
    /**
     * Cleared while a page is on its way and when add reports no more pages. While it is false,
     * binding the last row requests nothing.
     */
    public boolean loadPermission = true;
    private IFriendRequestsCallBack callBack;

    private RequestsFriendsService requestsFriendsService;



    /**
     * The list is stored as given, not copied, so pages added here show up in the caller's list
     * too.
     */
    public RequestsFragmentAdapter(RunActivity activity, List<FriendModel> requests, boolean isFromSearch) {
        this.activity = activity;
        this. context = activity.getApplicationContext();
        this.requests = requests;
        this.isFromSearch = isFromSearch;
        font = new Font(context);
        callBack = this;
        requestsFriendsService = new RequestsFriendsService(context, callBack);

        if (!isFromSearch) {
            requestsFriendsService.getRequestsPage(page);
        }
    }


    /**
     * Always in paging mode: isFromSearch stays false and page 0 is requested at once. The
     * fragment argument is not stored.
     */
    public RequestsFragmentAdapter(RunActivity activity, RequestsFragment requestsFragment, List<FriendModel> requests) {
        this.activity = activity;
        this. context = activity.getApplicationContext();
        this.requests = requests;
        font = new Font(context);
        callBack = this;
        requestsFriendsService = new RequestsFriendsService(context, callBack);
        requestsFriendsService.getRequestsPage(page);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RequestsFragmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                    int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.requests_for_friends_card_view, parent, false);

        return new ViewHolder(itemLayoutView);
    }



    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final FriendModel request = requests.get(position);
        String pathImage = null;


        // A path under /uploads/ is joined to the server string and written back to the model.
        // Later binds of the same request then take the http branch if the server string starts
        // with http.
        if (request.getImageUrl().startsWith("/uploads/"))
        {
            pathImage = context.getString(R.string.server) + "/"+  request.getImageUrl();
            request.setImageUrl(pathImage);
        }
        else if (request.getImageUrl().startsWith("http"))
        {
            pathImage = request.getImageUrl();
        }

        // A path matching neither prefix is loaded only when it is "null" or empty, which show the
        // default user picture. Any other value leaves the image view as the holder had it.
        if (pathImage != null)
            Picasso.with(context)
                    .load(pathImage)
                    .centerCrop()
                    .resizeDimen(R.dimen.friends_card_portret_size, R.dimen.friends_card_portret_size)
                    .transform(new RoundedTransformation(100, 0))
                    .into(viewHolder.potret_iv);
        else if (request.getImageUrl().equals("null") || request.getImageUrl().equals(""))
            Picasso.with(context)
                    .load(R.drawable.user)
                    .centerCrop()
                    .resizeDimen(R.dimen.friends_card_portret_size, R.dimen.friends_card_portret_size)
                    .transform(new RoundedTransformation(100, 0))
                    .into(viewHolder.potret_iv);


        viewHolder.name_tv.setText(request.getName());


        // The text "city, country" is shown only when both parts are non-null, non-empty and not
        // the text null in any case. Otherwise the text is cleared, so a recycled card shows
        // nothing.
        if (request.getCity() != null && request.getCountry() != null && !request.getCity().equalsIgnoreCase("null") &&
                !request.getCountry().equalsIgnoreCase("null") && !request.getCity().equalsIgnoreCase("") &&
                !request.getCountry().equalsIgnoreCase(""))
            viewHolder.city_country_tv.setText(request.getCity() + ", " + request.getCountry());
        else
            viewHolder.city_country_tv.setText("");

        font.setMediumText(viewHolder.name_tv);
        font.setMediumText(viewHolder.city_country_tv);


        // outcomming and incomming must match type_request apart from case. Any other type changes
        // none of these views. Each branch sets the pane, buttons and pointer, since a recycled
        // holder keeps those of the request it showed before.
        if (request.getType_request().equalsIgnoreCase("outcomming")) {
            viewHolder.accept_pane.setVisibility(View.GONE);
            viewHolder.apply_bt.setVisibility(View.INVISIBLE);
            viewHolder.cancel_bt.setVisibility(View.INVISIBLE);
            viewHolder.sent_pointer.setBackgroundResource(R.drawable.sent);
        }
        else if (request.getType_request().equalsIgnoreCase("incomming")) {
            viewHolder.accept_pane.setVisibility(View.VISIBLE);
            viewHolder.sent_pointer.setBackgroundResource(0);
            viewHolder.apply_bt.setVisibility(View.VISIBLE);
            viewHolder.cancel_bt.setVisibility(View.VISIBLE);


            viewHolder.apply_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card is removed and the view refreshed before the answer is sent, so it
                    // disappears without waiting for the server. In search mode, add appends the
                    // reply of the following page fetch to this adapter's list.
                    requests.remove(request);
                    updateData();
                    sendAnswer(request, true);
                    if (isFromSearch)
                        requestsFriendsService.getRequestsPage(page);
                }
            });

            viewHolder.cancel_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requests.remove(request);
                    updateData();
                    sendAnswer(request, false);
                    if (isFromSearch)
                        requestsFriendsService.getRequestsPage(page);
                }
            });
        }

        // In paging mode, binding the last row requests the next page while loadPermission is
        // true; add sets it again from the reply.
        if (!isFromSearch)
            if (position == requests.size() - 1 && loadPermission) {
                loadPermission = false;
                requestsFriendsService.getRequestsPage(page);
            }
    }


    /**
     * A false flag, sent for a failure or an empty page, leaves newPage unread. It also turns off
     * last-row paging for good, since nothing else here sets loadPermission back to true.
     */
    @Override
    public void add(List<FriendModel> newPage, boolean loadPermission) {

        this.loadPermission = loadPermission;
        if (loadPermission) {
            page++;
            requests.addAll(newPage);
            updateData();
            // Sorting uses FriendModel's natural ordering and runs right after the refresh is
            // signalled, in the same call.
            Collections.sort(requests);
        }
    }


    /**
     * notifyDataSetChanged throws IllegalStateException while the RecyclerView is computing a
     * layout or scrolling. The refresh is then retried every 500 ms on a Handler bound to the
     * calling thread's Looper until it goes through.
     */
    private void updateData() {
        try {
            notifyDataSetChanged();

        } catch (IllegalStateException e) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateData();
                }
            }, 500);
        }
    }


    /**
     * Removes the request by the list's equality and refreshes. If a button click already removed
     * it, the remove finds nothing and only the refresh happens.
     */
    @Override
    public void deleteUserFromList(FriendModel user) {
        requests.remove(user);
        updateData();
    }


    /**
     * Apply passes true and cancel passes false, and each call builds a new service for one
     * request.
     */
    private void sendAnswer(FriendModel request, boolean answer)
    {
        new AcceptRejectRquestForFrendshipService(activity, request, callBack).sendAnswer(answer);
    }


    @Override
    public int getItemCount() {
        return requests.size();
    }



    /**
     * Holds the card's views, looked up once when the card is inflated so binding does not search
     * the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView potret_iv;
        public TextView name_tv;
        public TextView city_country_tv;
        public Button apply_bt;
        public Button cancel_bt;
        public LinearLayout accept_pane;
        public ImageView sent_pointer;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            potret_iv = (ImageView) itemLayoutView.findViewById(R.id.all_friend_card_image);
            name_tv = (TextView) itemLayoutView.findViewById(R.id.all_friend_card_name);
            city_country_tv = (TextView) itemLayoutView.findViewById(R.id.all_friend_card_city_country_tv);
            apply_bt = (Button) itemLayoutView.findViewById(R.id.apply_bt);
            cancel_bt = (Button) itemLayoutView.findViewById(R.id.cancel_bt);
            accept_pane = (LinearLayout) itemLayoutView.findViewById(R.id.accept_pane);
            sent_pointer = (ImageView) itemLayoutView.findViewById(R.id.sent_pointer);
        }
    }

}
