/*
 * Starts the activity of the given class from any context, without extras.
 */
package com.velmedex.dayima.utils

import android.content.Context
import android.content.Intent

fun jumpTo(context: Context, clazz: Class<*>) = context.startActivity(Intent(context, clazz))
