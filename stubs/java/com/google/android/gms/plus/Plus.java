// Stand-in for Google Play services' Plus (Google+ API), written for this app. The signed-in
// person and account name are static fields that tests set; while person is null nobody is signed
// in, so a client with API fails to connect (see GoogleApiClient).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api<Void> API = new Api<>();
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    public static Person person;
    public static String accountName;

    public static class People {
        /**
         * The signed-in person, or null while the client is not connected.
         */
        public Person getCurrentPerson(GoogleApiClient client) {
            return client.isConnected() ? person : null;
        }
    }

    public static class Account {
        public String getAccountName(GoogleApiClient client) {
            return accountName;
        }
    }
}
