/*
 * Binds friend entries to cards and pages them in from MyFriendsService, acting as that service's
 * callback itself. Unless it is built for search, the constructor requests page 0. Each accepted
 * add increments the page, appends to the shared list and refreshes the view. Binding the last row
 * then requests the next page. The drop buttons stay hidden until showMinuses is called. Tapping
 * one removes the friend through RemoveFriendService, whose onFriendDelete callback drops the
 * item. Tapping a card stores the friend's id in Variables.friend_id and asks FriendsFragment to
 * show that profile.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.friends.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.general.files.photo.util.RoundedTransformation;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.run.fragments.friends.FriendsFragment;
import ua.com.garvilio.runday.classes.run.fragments.friends.models.FriendModel;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.friends.calback.IFriendsCallBack;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.friends.services.myfriends.MyFriendsService;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.friends.services.removefriend.RemoveFriendService;

public class MyFriendsAdapter extends RecyclerView.Adapter<MyFriendsAdapter.ViewHolder> implements IFriendsCallBack {

    private Context context;
    private Font font;
    private boolean showMinuses = false;
    /**
     * Holds each drop-button layout seen while binding, so showMinuses can reveal rows already on
     * screen. Holders are recycled, so the list grows only as new holders are created.
     */
    private List<RelativeLayout> minuses;
    private boolean isFromSearch;

    private FriendsFragment friendsFragment;

    private List<FriendModel> friends;
    private MyFriendsService myFriendsService;

    private IFriendsCallBack callBack;

    /**
     * The number of the next page to request. It starts at 0 and rises by one for each accepted
     * page, so after pages 0 and 1 arrive it is 2.
     */
    private int page = 0;
    /**
     * Turned off while a page request is pending or after a refused page, and set again by add
     * from the reply.
     */
    private boolean loadPermission = true;

    public MyFriendsAdapter(Context context, List<FriendModel> myFriends, FriendsFragment friendsFragment,
                            boolean isFromSearch) {
        this.callBack = this;
        this.context = context;
        this.friends = myFriends;
        this.friendsFragment = friendsFragment;
        this.isFromSearch = isFromSearch;
        font = new Font(context);

        this.minuses = new ArrayList<>();

        // The service reports back through this adapter, which implements IFriendsCallBack.
        myFriendsService = new MyFriendsService(context, callBack);
        if (!isFromSearch) {
            myFriendsService.getFriendPage(page);
        }
    }

    /**
     * The flag also makes rows bound later show their drop button.
     */
    public void showMinuses() {
        showMinuses = true;
        for (RelativeLayout minus : minuses) {
            minus.setVisibility(View.VISIBLE);
            minus.setEnabled(true);
        }
    }

    @Override
    public void add(List<FriendModel> newPage, boolean loadPermission) {

        this.loadPermission = loadPermission;

        if (loadPermission) {
            page++;
            friends.addAll(newPage);
            updateData();
        }
    }

    @Override
    public void onFriendDelete(FriendModel friend) {

        // The first element equal to friend is removed. If none matches, the refresh still runs.
        friends.remove(friend);
        updateData();
    }

    /**
     * notifyDataSetChanged throws IllegalStateException while RecyclerView is computing a layout
     * or scrolling. In that case the refresh is retried every 500 ms until a call goes through.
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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.my_friends_card_view, viewGroup, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        final FriendModel friend = friends.get(position);

        String pathImage = null;

        // A path starting with "/uploads/" is prefixed with the server URL plus a slash. An "http"
        // URL is used unchanged. The strings "null" and "" load the placeholder drawable. Any
        // other value leaves the image view untouched.
        if (friend.getImageUrl().startsWith("/uploads/")) {

            pathImage = context.getString(R.string.server) + "/" + friend.getImageUrl();

        } else if (friend.getImageUrl().startsWith("http")) {

            pathImage = friend.getImageUrl();

        }

        if (pathImage != null) {

            Picasso.with(context)
                    .load(pathImage)
                    .centerCrop()
                    .resizeDimen(R.dimen.friends_card_portret_size, R.dimen.friends_card_portret_size)
                    .transform(new RoundedTransformation(100, 0))
                    .into(viewHolder.portret_iv);

        } else if (friend.getImageUrl().equals("null") || friend.getImageUrl().equals("")) {

            Picasso.with(context)
                    .load(R.drawable.user)
                    .centerCrop()
                    .resizeDimen(R.dimen.friends_card_portret_size, R.dimen.friends_card_portret_size)
                    .transform(new RoundedTransformation(100, 0))
                    .into(viewHolder.portret_iv);

        }

        viewHolder.name_tv.setText("" + friend.getName());
        String city = context.getString(R.string.in_town) + friend.getCity();

        // The stored distance is divided by 1000 and shown with the kilometre label. For example,
        // 5250 becomes 5.25.
        double maxDist = (double) friend.getMax_distance() / 1000;

        StringBuilder achievements = new StringBuilder((context.getString(R.string.run_in_past) + maxDist + context.getString(R.string.killometers)));

        // The literal string "null" means there is no city, and then only the distance text is
        // shown.
        if (!friend.getCity().equals("null") )
        {
            achievements.append(city);
        }


        // A distance of zero or less blanks the whole line, including the city.
        if (friend.getMax_distance() > 0) {

            viewHolder.city_country_tv.setText(achievements.toString());

        } else {

            viewHolder.city_country_tv.setText("");

        }

        /******* FOR DROP FRIEND ***********/

        if (!minuses.contains(viewHolder.drop_friend_rl)) {
            minuses.add(viewHolder.drop_friend_rl);
        }

        // This is set on every bind because a recycled holder may still carry the previous row's
        // state.
        if (showMinuses) {
            viewHolder.drop_friend_rl.setVisibility(View.VISIBLE);
            viewHolder.drop_friend_rl.setEnabled(true);
        } else {
            viewHolder.drop_friend_rl.setVisibility(View.INVISIBLE);
            viewHolder.drop_friend_rl.setEnabled(false);
        }

        viewHolder.drop_friend_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new service is created for each tap. Its onFriendDelete callback removes the
                // friend from the list.
                new RemoveFriendService(context, callBack).removeFriend(friend);

            }
        });

        viewHolder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id is set first so it is already in place when showFriendProfile is called.
                Variables.friend_id = friend.getUser_id();

                friendsFragment.showFriendProfile();

            }
        });

        font.setMediumText(viewHolder.name_tv);
        font.setMediumText(viewHolder.city_country_tv);

        // Binding the last row requests the next page. Paging waits until add has the reply, so
        // rebinding the row before that page arrives does not request it again.
        if (!isFromSearch && position == friends.size() - 1 && loadPermission) {
            loadPermission = false;
            myFriendsService.getFriendPage(page);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, which grows as pages arrive and shrinks on deletes.
        return friends.size();
    }

    /**
     * Caches the views of one my_friends_card_view card so a bind does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout root_layout;
        public final ImageView portret_iv;
        public final TextView name_tv;
        public final TextView city_country_tv;

        public final RelativeLayout drop_friend_rl;
        public final ImageView drop_friend_iv;

        public ViewHolder(View v) {
            super(v);

            root_layout = (LinearLayout) v.findViewById(R.id.root_layout);

            portret_iv = (ImageView) v.findViewById(R.id.all_friend_card_image);
            drop_friend_iv = (ImageView) v.findViewById(R.id.drop_friend_iv);
            drop_friend_rl = (RelativeLayout) v.findViewById(R.id.drop_friend_rl);
            name_tv = (TextView) v.findViewById(R.id.all_friend_card_name_tv);
            city_country_tv = (TextView) v
                    .findViewById(R.id.all_friend_card_city_country_tv);
        }
    }
}
