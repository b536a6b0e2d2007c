/*
 * Receives a page of fetched user profiles, or null with false when no further page should be
 * requested.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.all.calback;

import java.util.List;

import ua.com.garvilio.runday.classes.run.fragments.friends.models.FriendModel;

public interface IAllUsersCallBack {
    void add(List<FriendModel> newPage, boolean loadPermission);
}
