/*
 * Builds the share screen: it inflates the layout, sets fonts on the labels and wires the three
 * send rows to one ShareLinkListener. onCreate stores the host activity and its application
 * context. onCreateView uses both, which is sound because the fragment lifecycle runs onCreate
 * first.
 */
package ua.com.garvilio.runday.classes.run.fragments.share_link;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.run.fragments.share_link.listener.ShareLinkListener;

public class ShareLinkFragment extends Fragment {
    RunActivity activity;
    View rootview;
    Context context;


    /**
     * Takes no arguments and sets no Bundle, so nothing needs restoring when the system recreates
     * the fragment.
     */
    public static ShareLinkFragment newInstance() {
        return new ShareLinkFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException when the fragment is hosted by any activity other
        // than RunActivity.
        activity = (RunActivity) getActivity();
        // The application context outlives the activity, and here it is used only to build the
        // Font helper.
        context = activity.getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootview = inflater.inflate(R.layout.share_link, container, false);
//        setTextviews
        TextView vk_tv = (TextView) rootview.findViewById(R.id.vk_tv);
        TextView gp_tv = (TextView) rootview.findViewById(R.id.gp_tv);
        TextView fb_tv = (TextView) rootview.findViewById(R.id.fb_tv);
        TextView vk_send_tv = (TextView) rootview.findViewById(R.id.vk_send_tv);
        TextView gp_send_tv = (TextView) rootview.findViewById(R.id.gp_send_tv);
        TextView fb_send_tv = (TextView) rootview.findViewById(R.id.fb_send_tv);

        RelativeLayout vk_send_rl = (RelativeLayout) rootview.findViewById(R.id.vk_send_rl);
        RelativeLayout gp_send_rl = (RelativeLayout) rootview.findViewById(R.id.gp_send_rl);
        RelativeLayout fb_send_rl = (RelativeLayout) rootview.findViewById(R.id.fb_send_rl);
        Font font = new Font(context);
        // The send labels are bold, while the labels set below use the regular font.
        font.setBoldText(vk_send_tv);
        font.setBoldText(gp_send_tv);
        font.setBoldText(fb_send_tv);

        font.setRegularText(vk_tv);
        font.setRegularText(gp_tv);
        font.setRegularText(fb_tv);

        // One listener instance serves all three rows; each click hands it the clicked row's view.
        ShareLinkListener shareLinkListener = new ShareLinkListener(activity);
        vk_send_rl.setOnClickListener(shareLinkListener);
        gp_send_rl.setOnClickListener(shareLinkListener);
        fb_send_rl.setOnClickListener(shareLinkListener);
        return rootview;
    }
}
