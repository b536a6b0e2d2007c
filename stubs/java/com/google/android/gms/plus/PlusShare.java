// Stand-in for Google Play services' PlusShare, written for this app: its Builder makes an
// ACTION_SEND intent for the Google+ app (package com.google.android.apps.plus) with the type,
// the stream (EXTRA_STREAM) and the text followed by the link on a new line (EXTRA_TEXT).
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

    public static class Builder {

        private final Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.google.android.apps.plus");
        private CharSequence text;
        private Uri link;

        public Builder(Context context) {
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setType(String type) {
            intent.setType(type);
            return this;
        }

        public Builder setStream(Uri stream) {
            intent.putExtra(Intent.EXTRA_STREAM, stream).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return this;
        }

        public Builder setContentUrl(Uri link) {
            this.link = link;
            return this;
        }

        public Intent getIntent() {
            return new Intent(intent).putExtra(Intent.EXTRA_TEXT, link == null ? text : text + "\n" + link);
        }
    }
}
