/*
 * Wraps Android's Log.d so callers pass a tag and a message.
 */
package com.zm.common.utils

import android.util.Log

object LogUtils {
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
