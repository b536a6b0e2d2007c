/*
 * Receives the results of the friends list services: a loaded page with whether more may follow,
 * and a friend that was removed.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.friends.calback;

import java.util.List;

import ua.com.garvilio.runday.classes.run.fragments.friends.models.FriendModel;

/**
 *  Callback for the friends list services
 */
public interface IFriendsCallBack {

    void add(List<FriendModel> newPage, boolean loadPermission);

    void onFriendDelete(FriendModel friend);
}
