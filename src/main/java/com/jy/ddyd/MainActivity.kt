/*
 * Puts a ZyRunFragment over the activity's whole content view.
 */
package com.jy.ddyd

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zm.sport_zy.fragment.ZyRunFragment

/**
 * The launcher activity: it shows the run screen.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, ZyRunFragment())
                .commit()
        }
    }
}
