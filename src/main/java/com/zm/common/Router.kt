/*
 * Turns a route into a view intent, so push("/a") starts whatever activity handles kue:/a.
 */
package com.zm.common

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

/**
 * Hands a route on to Android: the screens behind the routes belong to the rest of the app.
 */
class Router(private val fragment: Fragment) {
    fun push(path: String) {
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("kue:$path")))
    }
}
