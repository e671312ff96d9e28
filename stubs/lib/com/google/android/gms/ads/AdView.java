// Stand-in for com.google.android.gms.ads.AdView of the Google Mobile Ads SDK; not the real library.
// There is no ad server: every load reports "no fill" to the listener on the main thread, and
// the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mAdListener;
    private boolean mDestroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /** Reports ERROR_CODE_NO_FILL to the listener set by the time the main thread runs it. */
    public void loadAd(AdRequest adRequest) {
        if (mDestroyed) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mAdListener != null) {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void pause() {
        // No ad is ever shown, so there is nothing to pause.
    }

    public void resume() {
        // No ad is ever shown, so there is nothing to resume.
    }

    /** Drops pending load results; later loads do nothing. */
    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }
}
