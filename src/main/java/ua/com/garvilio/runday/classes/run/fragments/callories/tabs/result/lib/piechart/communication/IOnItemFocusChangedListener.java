/*
 * Callback that receives the index of the item that has newly gained focus.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.result.lib.piechart.communication;

public interface IOnItemFocusChangedListener {
	void onItemFocusChanged(int iNewItemIndex);
}
