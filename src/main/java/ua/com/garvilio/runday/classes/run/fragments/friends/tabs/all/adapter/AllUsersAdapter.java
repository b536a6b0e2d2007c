/*
 * Binds user cards for the all-users list and loads them page by page in browse mode. In browse
 * mode the constructor requests page 0, and binding the last row requests the next one. Each page
 * arrives through add, which appends it to the list shared with the fragment and refreshes the
 * view. Search mode shows the list it was given without requesting pages. Tapping a card's plus
 * button removes that user from the list and sends a friend request for them.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.all.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.files.photo.Photo;
import ua.com.garvilio.runday.classes.general.files.photo.util.RoundedTransformation;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.run.fragments.friends.models.FriendModel;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.all.calback.IAllUsersCallBack;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.all.services.allusers.AllUsersService;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.all.services.friendrequest.FriendRequestServise;

public class AllUsersAdapter extends RecyclerView.Adapter<AllUsersAdapter.ViewHolder> implements IAllUsersCallBack {

    /**
     * Index of the next page to request. It starts at 0 and grows only when a page is actually
     * added, e.g. after pages 0 and 1 it is 2.
     */
    private int page = 0;
    /**
     * True while another page may be requested. It is set false while a request is pending and
     * again whenever the service passes false to add.
     */
    private boolean loadPermission = true;
    private boolean isFromSearch = false;
    private Context context;
    private List<FriendModel> users;
    private Photo photo;
    private Font font;
    private AllUsersService usersService;

    public AllUsersAdapter(Context context, List<FriendModel> users, boolean isFromSearch) {
        this.context = context;
        this.users = users;
        this.isFromSearch = isFromSearch;
        font = new Font(context);
        usersService = new AllUsersService(context, this);
        // Search mode skips the first page request, so the list keeps only the entries the
        // fragment put in.
        if(!isFromSearch) {
            usersService.getUsersPage(page);
        }
    }

    // callback part =======================================================================================
    @Override
    public void add(List<FriendModel> newPage, boolean loadPermission) {
        // When the service passes false the page is dropped unadded and paging stops, because the
        // last-row check in onBindViewHolder needs this flag.
        this.loadPermission = loadPermission;
        if(loadPermission) {
            page++;
            users.addAll(newPage);
            updateData();
        }
    }

    /**
     * notifyDataSetChanged throws IllegalStateException while RecyclerView is computing a layout
     * or scrolling. In that case the refresh is retried every second on the calling thread's
     * Looper until it goes through.
     */
    private void updateData() {
        try {
            this.notifyDataSetChanged();
        } catch (IllegalStateException e) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateData();
                }
            }, 1000);
        }
    }
    // callback part ended =================================================================================

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView all_friend_card_image, plus_iv;
        public TextView all_friend_card_name, all_friend_card_city_country;
        public RelativeLayout plus_rl;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            all_friend_card_image = (ImageView) itemLayoutView.findViewById(R.id.all_friend_card_image);
            all_friend_card_name = (TextView) itemLayoutView.findViewById(R.id.all_friend_card_name);
            all_friend_card_city_country = (TextView) itemLayoutView.findViewById(R.id.all_friend_card_city_country);
            plus_iv = (ImageView) itemLayoutView.findViewById(R.id.plus_iv);
            plus_rl = (RelativeLayout) itemLayoutView.findViewById(R.id.plus_rl);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AllUsersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_users_card_view, parent, false);

        return new ViewHolder(itemLayoutView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final FriendModel user = users.get(position);
        final int user_id = user.getUser_id();

        Log.d("searched", user.getName() + " " + user.getImageUrl() + " " + user_id);

        String pathImage = null;
        // Paths starting with /uploads/ are taken as relative to the server and get its address in
        // front. Values starting with http are loaded as they are.
        if(user.getImageUrl().startsWith("/uploads/")) {
            pathImage = context.getString(R.string.server) + "/" + user.getImageUrl();
        } else if(user.getImageUrl().startsWith("http")) {
            pathImage = user.getImageUrl();
        }
        if(pathImage != null) {
            Picasso.with(context)
                    .load(pathImage)
                    .centerCrop()
                    .resizeDimen(R.dimen.friends_card_portret_size, R.dimen.friends_card_portret_size)
                    .transform(new RoundedTransformation(100, 0))
                    .into(viewHolder.all_friend_card_image);
        } else if(user.getImageUrl().equals("null") || user.getImageUrl().equals("")){
            Picasso.with(context)
                    .load(R.drawable.user)
                    .centerCrop()
                    .resizeDimen(R.dimen.friends_card_portret_size, R.dimen.friends_card_portret_size)
                    .transform(new RoundedTransformation(100, 0))
                    .into(viewHolder.all_friend_card_image);
        }

        viewHolder.all_friend_card_name.setText(user.getName());

        // City and country are shown together only when both are present and neither is empty or
        // the text "null"; otherwise the line is blanked, so a recycled view keeps no old text.
        if(user.getCity() != null && user.getCountry() != null && !user.getCity().equalsIgnoreCase("null") && !user.getCountry().equalsIgnoreCase("null") && !user.getCity().equalsIgnoreCase("") && !user.getCountry().equalsIgnoreCase(""))
            viewHolder.all_friend_card_city_country.setText(user.getCity() + ", " + user.getCountry());
        else
            viewHolder.all_friend_card_city_country.setText("");

        font.setMediumText(viewHolder.all_friend_card_name);
        font.setMediumText(viewHolder.all_friend_card_city_country);


        viewHolder.plus_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The user object captured at bind time is removed rather than the position, so
                // the click still removes the right entry after the list has shifted.
                users.remove(user);
                updateData();
                new FriendRequestServise(context).sendFriendRequest(user_id);
                // In search mode the found user has just been removed, so the current page of all
                // users is requested and appended through add.
                if(isFromSearch) {
                    usersService.getUsersPage(page);
                }
            }
        });

        // Binding the last row in browse mode asks for the next page, which gives endless
        // scrolling until the service turns paging off. Paging waits until that page is added,
        // so binding the row again meanwhile does not ask for the same page twice.
        if(!isFromSearch && position == users.size()-1 && loadPermission) { // we are at the end of list - load more content
            loadPermission = false;
            usersService.getUsersPage(page);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Reads the shared list directly, so changes made to it by the fragment or by add show up
        // after the next refresh.
        return users.size();
    }
}
