// Stand-in for Google+ PlusShare (share dialog), for running this app without it.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {
    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);

        public Builder(Context ctx) { }

        public Builder setType(String type) { intent.setType(type); return this; }

        public Builder setText(CharSequence text) { intent.putExtra(Intent.EXTRA_TEXT, text); return this; }

        public Builder setContentUrl(Uri url) { intent.putExtra("content_url", url); return this; }

        public Intent getIntent() { return intent; }
    }
}
