// Stands in for the splash-ad SDK (com.qq.e): a placeholder ad, none offline.
package com.qq.e.ads.splash

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Handler
import android.os.SystemClock.uptimeMillis
import android.view.View
import android.view.ViewGroup
import com.qq.e.comm.util.AdError

interface SplashADListener {
    fun onADDismissed()
    fun onNoAD(error: AdError?)
    fun onADPresent()
    fun onADClicked()
    fun onADTick(millisUntilFinished: Long)
    fun onADExposure()
}

/**
 * This stub ignores appId, posId and fetchDelay, while the real SDK requests an ad for that app
 * and placement within the delay.
 */
class SplashAD(activity: Activity, adContainer: ViewGroup, skipContainer: View, appId: String, posId: String,
               listener: SplashADListener, fetchDelay: Int) {
    init {
        val handler = Handler()
        handler.post {
            val network = (activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            if (network?.isConnected != true) return@post listener.onNoAD(AdError("no network"))
            adContainer.addView(View(activity).apply { setBackgroundColor(Color.LTGRAY) })
            listener.onADPresent()
            listener.onADExposure()
            val end = uptimeMillis() + 5000
            for (k in 5 downTo 1) handler.postAtTime({ listener.onADTick(end - uptimeMillis()) }, end - k * 1000)
            val dismiss = Runnable {
                handler.removeCallbacksAndMessages(null)
                skipContainer.setOnClickListener(null)
                listener.onADDismissed()
            }
            handler.postAtTime(dismiss, end)
            skipContainer.setOnClickListener { dismiss.run() }
        }
    }
}
