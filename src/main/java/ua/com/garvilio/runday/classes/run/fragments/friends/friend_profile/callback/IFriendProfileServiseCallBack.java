/*
 * Callback through which the profile service returns a friend's card data and daily statistics;
 * FriendFragment implements it in onGetProfile.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.callback;

import java.util.List;

import ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.models.DayViewModel;
import ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.models.FriendCardDataModel;

public interface IFriendProfileServiseCallBack {
    void onGetProfile(FriendCardDataModel friendCardDataModel, List<DayViewModel> week_statistic);
}
