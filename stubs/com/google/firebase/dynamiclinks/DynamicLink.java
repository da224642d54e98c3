// Stand-in for Firebase's DynamicLink: the long link is prefix?link=<link>&apn=<package>.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private Uri link;
        private String prefix;
        private AndroidParameters androidParameters;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            Uri.Builder b = Uri.parse(prefix).buildUpon().appendQueryParameter("link", String.valueOf(link));
            if (androidParameters != null) {
                b.appendQueryParameter("apn", androidParameters.packageName);
            }
            return new DynamicLink(b.build());
        }
    }

    public static class AndroidParameters {
        final String packageName;

        AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static class Builder {
            private final String packageName;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            /**
             * Only the package name is kept; the library's builder also sets a minimum version and
             * a fallback link, which add amv and afl parameters.
             */
            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }
}
