/*
 * Robolectric tests drive SplashActivity through its paths: offline with no ad, the permission
 * request and its denials, and the ad countdown ending in first setup or home. Each test grants
 * permissions, builds the activity, then advances the main looper by hand so the stubbed ad's
 * timed ticks and dismissal run on demand.
 */
package com.velmedex.dayima

import android.Manifest.permission.*
import android.net.ConnectivityManager
import kotlinx.android.synthetic.main.activity_splash.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * assertArrayEquals checks that the activity requests exactly these three permissions in this
     * order.
     */
    private val perms = arrayOf(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION)

    private fun start(vararg granted: String) = shadowOf(getApplication()).grantPermissions(*granted).let {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
    }
    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, MILLISECONDS)
    /**
     * Takes the next started activity off the shadow's queue, so each call sees a newer start; the
     * call fails if nothing was started.
     */
    private fun next(a: SplashActivity) = shadowOf(a).nextStartedActivity.component!!.shortClassName

    @Test
    fun launchOffline_hidesActionBar_movesOnWithoutAd_andLogsTimeOnScreen() {
        shadowOf(getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val c = start(*perms)
        assertFalse(c.get().supportActionBar!!.isShowing)
        assertEquals(".WelComeFirstActivity", next(c.get()))
        idle(400)
        c.pause()
        // Pausing makes the analytics stub log time on screen, so after 400 ms of idling the log
        // should begin with 4.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").single().msg.startsWith("SplashActivity 4"))
    }

    @Test
    fun permissions_askedUnder1024_deniedAskAgainWithRationale_grantedFetchAd() {
        val a = start().get()
        val asked = shadowOf(a).lastRequestedPermission
        assertEquals(1024, asked.requestCode)
        assertArrayEquals(perms, asked.requestedPermissions)
        shadowOf(getApplication().packageManager).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true)
        // A value of -1 denies and 0 grants, so READ_PHONE_STATE, whose rationale flag is set, is
        // the one denied here.
        a.onRequestPermissionsResult(1024, perms, intArrayOf(-1, 0, 0))
        assertEquals("本APP需要更多权限才能为您更好的服务:)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        a.onRequestPermissionsResult(1024, perms, intArrayOf(0, -1, 0))
        assertEquals(".WelComeFirstActivity", next(a))
        shadowOf(getApplication()).grantPermissions(*perms)
        // Zeros grant all three, so the stub runs the method annotated with 1024, and idle(0) lets
        // the stubbed ad add its single placeholder view.
        a.onRequestPermissionsResult(1024, perms, IntArray(3))
        idle(0)
        assertEquals(1, a.splash_ad.childCount)
    }

    @Test
    fun ad_countsDown_skipOpensFirstSetup_thenAdEndOpensHome() {
        val a = start(*perms).get()
        idle(2400)
        // Ticks fall at 0, 1000 and 2000 ms, and the one at 2000 ms reports 3000 ms left, which
        // the label shows as 3.
        assertEquals("点击跳过 3", a.splash_jump_tv.text)
        a.splash_jump_tv.performClick()
        assertEquals(".WelComeFirstActivity", next(a))
        // Running first setup stores the flag, so the next splash goes to HomeActivity instead.
        Robolectric.buildActivity(WelComeFirstActivity::class.java).setup()
        val b = start().get()
        idle(5000)
        assertFalse(b.isFinishing)
        idle(500)
        assertTrue(b.isFinishing)
        assertEquals(".HomeActivity", next(b))
    }
}
