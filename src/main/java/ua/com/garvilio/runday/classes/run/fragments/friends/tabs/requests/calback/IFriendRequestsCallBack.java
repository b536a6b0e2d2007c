/*
 * Receives friend-request results: a page with a flag saying whether anything arrived, and removal
 * of one answered request.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.requests.calback;

import java.util.List;

import ua.com.garvilio.runday.classes.run.fragments.friends.models.FriendModel;

public interface IFriendRequestsCallBack {
    void add(List<FriendModel> friendModels, boolean addStatus);
    void deleteUserFromList(FriendModel user);
}
