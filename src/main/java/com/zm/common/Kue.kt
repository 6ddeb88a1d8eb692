/*
 * Keeps the application context from startup, so preferences can be read without an Activity.
 */
package com.zm.common

import android.app.Application
import android.content.Context

/**
 * The app's Application. Its companion keeps the application context for code that has none at
 * hand, such as getSp(Kue.kue).
 */
class Kue : Application() {
    override fun onCreate() {
        super.onCreate()
        kue = applicationContext
    }

    companion object {
        /**
         * Reading kue before onCreate has run throws, as lateinit does.
         */
        lateinit var kue: Context
    }
}
