// Stand-in for Twitter Kit's tweet composer (com.twitter.sdk.android:tweet-composer), not served.
// Real work: the Builder makes an ACTION_SEND share intent carrying the text and image the caller set.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class TweetComposer {

    private TweetComposer() {
    }

    public static class Builder {

        private final Context context;
        private String text;
        private Uri imageUri;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        /**
         * Unlike Twitter Kit, whose createIntent aims at the Twitter app and otherwise falls back
         * to a tweet web page, this stub sends a plain ACTION_SEND with no target app, so Android
         * offers every app that handles the type.
         */
        public Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
            } else {
                intent.setType("text/plain");
            }
            return intent;
        }
    }
}
