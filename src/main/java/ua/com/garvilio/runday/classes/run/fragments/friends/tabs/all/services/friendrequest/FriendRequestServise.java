/*
 * Sends a friend request for one user id and reports the outcome with a short toast. The token
 * comes from TokenDB, and the request goes through a Retrofit adapter built on the server endpoint
 * for each call. A reply whose "status" is "success" shows the sent message. Any other status
 * shows the not-sent message. A transport failure reaches an empty handler, so no toast appears in
 * that case.
 */
package ua.com.garvilio.runday.classes.run.fragments.friends.tabs.all.services.friendrequest;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.dao.TokenDB;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.friends.tabs.all.calback.IAllUsersCallBack;

public class FriendRequestServise {

    private Context context;
    private IAllUsersCallBack callBack;
    private String server;

    SharedPreferences preferences;


    public FriendRequestServise(Context context) {
        this.context = context;
        // Only the server URL is set up here. A Retrofit adapter is built per request in
        // sendFriendRequest.
        server = context.getString(R.string.server);
    }

    /**
     * The id is sent as the "user_id" form field, together with the token.
     */
    public void sendFriendRequest(int user_id) {


        // The token is read from TokenDB at the moment of each request.
        String token = new TokenDB(context).getTokenDB();

        final RestAdapter adapter = new RestAdapter.Builder().setEndpoint(server)
                .build();

        IFriendRequesrtApi api = adapter.create(IFriendRequesrtApi.class);

        api.requestForFriendship(token, user_id, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {

                StringBuilder sb = new StringBuilder();

                BufferedReader reader;

                JSONObject json;

                String line;

                try {

                    reader = new BufferedReader(new InputStreamReader(response.getBody().in()));

                    while ((line = reader.readLine()) != null) {

                        sb.append(line);

                    }

                    // The whole body is parsed as one JSON object; a body that is not JSON, or
                    // that cannot be read, shows the not-sent toast.
                    json = new JSONObject(sb.toString());

                    // A reply with no "status" key throws JSONException here, and the catch below
                    // turns that into the not-sent toast.
                    if (json.getString("status").equals("success")) {

                        DialogUtils.createToast(context, context.getString(R.string.request_is_sent), Toast.LENGTH_SHORT);
                    } else {
                        DialogUtils.createToast(context, context.getString(R.string.request_is_not_sent), Toast.LENGTH_SHORT);
                    }

                } catch (IOException | JSONException e1) {
                    DialogUtils.createToast(context, context.getString(R.string.request_is_not_sent), Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });


    }

}
