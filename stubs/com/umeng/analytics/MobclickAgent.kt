// Stands in for the analytics SDK (com.umeng.analytics): it logs time on screen.
package com.umeng.analytics

import android.content.Context
import android.os.SystemClock.elapsedRealtime
import android.util.Log

object MobclickAgent {
    private var resumedAt = 0L

    fun onResume(context: Context) { resumedAt = elapsedRealtime() }

    fun onPause(context: Context) { Log.i("MobclickAgent", "${context.javaClass.simpleName} ${elapsedRealtime() - resumedAt} ms") }
}
