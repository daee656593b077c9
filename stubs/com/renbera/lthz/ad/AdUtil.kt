// Stand-in for the ad network, which can't be had here: a rewarded ad is reported as viewed at once, and a feed ad
// is one plain view reading 广告.
package com.renbera.lthz.ad

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView

object AdUtil {
    interface AdListener {
        fun onSuccess()
        fun onFailure()
    }

    /** Only a test's own call sets this, to reach the callers' onFailure paths. */
    var rewardFails = false

    fun requestRewardAd(activity: Activity, listener: AdListener) {
        if (rewardFails) listener.onFailure() else listener.onSuccess()
    }

    fun requestFeedsAd(activity: Activity, container: ViewGroup) {
        container.removeAllViews()
        container.addView(TextView(activity).apply { text = "广告" })
    }
}
