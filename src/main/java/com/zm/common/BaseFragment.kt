/*
 * Subclasses override onFragmentFirstVisible for one-time setup and use router to open other
 * screens.
 */
package com.zm.common

import androidx.fragment.app.Fragment

/**
 * A fragment that calls onFragmentFirstVisible once, the first time it resumes, and holds a router
 * for its navigation.
 */
open class BaseFragment : Fragment() {
    val router = Router(this)
    private var firstVisible = true

    override fun onResume() {
        super.onResume()
        // The flag lives in the instance, so a recreated fragment runs the hook again.
        if (firstVisible) {
            firstVisible = false
            onFragmentFirstVisible()
        }
    }

    open fun onFragmentFirstVisible() {
    }
}
