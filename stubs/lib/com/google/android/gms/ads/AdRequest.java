// Stand-in for com.google.android.gms.ads.AdRequest of the Google Mobile Ads SDK; not the real library.
// An ad request carries nothing here: there is no ad server to send it to.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The request went through but no ad was there to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
