// Stand-in for a date helper of an ad SDK that can't be had here: only the members the app calls.
package com.mediamain.android.sn

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object g {
    /** The current date and time in the given pattern. */
    fun e(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())

    /** Today as yyyy-MM-dd. */
    fun d(): String = e("yyyy-MM-dd")
}
