package configs

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's shared preferences.
 */
fun getSp(context: Context): SharedPreferences =
    context.getSharedPreferences("ddyd", Context.MODE_PRIVATE)
