// Stands in for the splash-ad SDK's error (com.qq.e).
package com.qq.e.comm.util

class AdError(val errorMsg: String)
