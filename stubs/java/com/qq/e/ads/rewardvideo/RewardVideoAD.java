/** Stand-in for the GDT ad SDK (not served here): a rewarded video that loads and plays to its end at once. */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    /** Reports the ad loaded and its video cached, on the main thread. */
    public void loadAD() {
        handler.post(listener::onADLoad);
        handler.post(listener::onVideoCached);
    }

    /** Plays the video through: shown, exposed, rewarded, completed and closed, on the main thread. */
    public void showAD() {
        handler.post(listener::onADShow);
        handler.post(listener::onADExpose);
        handler.post(listener::onReward);
        handler.post(listener::onVideoComplete);
        handler.post(listener::onADClose);
    }
}
