/*
 * Once created, this screen records in private preferences that first setup has run; the home
 * screen is an empty activity.
 */
package com.velmedex.dayima

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class WelComeFirstActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getSharedPreferences("Fover", MODE_PRIVATE).edit().putBoolean("FirstInit", true).apply()
    }
}

class HomeActivity : AppCompatActivity()
