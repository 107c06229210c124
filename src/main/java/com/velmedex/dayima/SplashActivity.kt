/*
 * Shows a splash screen that gets the phone-state, storage and location permissions, requests a
 * splash ad and then leaves for the next screen. onCreate calls init, which on Android M and later
 * goes through checkAndRequestPermission and below M calls fetchSplashAD directly. The activity
 * passes itself as the ad listener: the ad callbacks show the skip view, update its countdown and
 * call jump when the ad is dismissed or none arrives. Permission results go from
 * onRequestPermissionsResult to EasyPermissions, which calls back into this activity. The
 * MobclickAgent calls in onResume and onPause come in matching pairs.
 */
package com.velmedex.dayima

import android.Manifest
import android.app.Activity
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.velmedex.dayima.utils.jumpTo
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_splash.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import android.support.v7.app.AppCompatActivity

class SplashActivity : AppCompatActivity(),SplashADListener, EasyPermissions.PermissionCallbacks {
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Any denial asks again for the same three permissions under code 1024, unless one is
        // denied for good: then the app moves on without the splash ad.
        if (perms.any { !shouldShowRequestPermissionRationale(it) }) return jump()
        EasyPermissions.requestPermissions(
            this
            , "本APP需要更多权限才能为您更好的服务:)"
            , 1024
            , Manifest.permission.READ_PHONE_STATE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * The same view is passed to SplashAD as its skipContainer, so making it visible exposes the
     * ad's skip control.
     */
    override fun onADExposure() {
        splash_jump_tv.visibility = View.VISIBLE
    }

    override fun onADClicked() {

    }

    override fun onADDismissed() {
        jump()
    }

    override fun onADPresent() {
        splash_jump_tv.visibility = View.VISIBLE
    }

    override fun onNoAD(error: AdError?) {
        Log.e("Fover", "onNoAD >> error is ${error!!.errorMsg}")
        jump()
    }

    override fun onADTick(millisUntilFinished: Long) {
        // The value is rounded to whole seconds: 4600 ms gives 4.6, which rounds to 5, and 4400 ms
        // gives 4.
        splash_jump_tv.text = String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f))
    }

    /**
     * Set only by fetchSplashAD; it stays null until the fetch starts.
     */
    private var splashAD: SplashAD? = null
    val SKIP_TEXT = "点击跳过 %d"

    private var fetchSplashADTime: Long? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        supportActionBar!!.hide()
        init()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    private fun init() {
        // Below M, permissions are granted at install time, so the ad can be fetched at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission()
        } else {
            fetchSplashAD(
                this,
                splash_ad,
                splash_jump_tv,
                "YOUR_AD_APP_ID",
                "YOUR_SPLASH_POS_ID",
                this,
                0
            )
        }
    }

    /**
     * The request code 1024 matches the one in both requestPermissions calls, so a full grant
     * leads back here and then takes the fetch branch.
     */
    @AfterPermissionGranted(1024)
    private fun checkAndRequestPermission() {
        if (EasyPermissions.hasPermissions(
                this,
                Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            fetchSplashAD(
                this,
                splash_ad,
                splash_jump_tv,
                "YOUR_AD_APP_ID",
                "YOUR_SPLASH_POS_ID",
                this,
                0
            )
        } else {
            EasyPermissions.requestPermissions(
                this
                , "本APP需要更多权限才能为您更好的服务:)"
                , 1024
                , Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.ACCESS_FINE_LOCATION
            )
        }
    }

    private fun fetchSplashAD(
        activity: Activity,
        adContainer: ViewGroup,
        skipContainer: View,
        appId: String,
        posId: String,
        adListener: SplashADListener,
        fetchDelay: Int
    ) {
        fetchSplashADTime = System.currentTimeMillis()
        // Nothing else is called on splashAD here, so every ad callback in this class follows from
        // this construction alone; both callers pass a fetchDelay of 0.
        splashAD = SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay)
    }

    // Opens the home screen after the first setup, otherwise the welcome flow; the splash closes shortly after
    private fun jump() {
        val sharePref: SharedPreferences = getSharedPreferences("Fover", MODE_PRIVATE)
        // FirstInit defaults to false, so when the key is missing the user is sent to the welcome
        // flow; nothing in this class sets it.
        if (sharePref.getBoolean("FirstInit", false)) {
            jumpTo(this, HomeActivity::class.java)
        } else {
            jumpTo(this, WelComeFirstActivity::class.java)
        }
        // The next screen is started first, and finish runs 500 ms later on the main thread
        // through the skip view's post queue.
        splash_jump_tv.postDelayed({
            finish()
        }, 500)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forwarding, neither the permission callbacks nor the annotated method would
        // ever run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
