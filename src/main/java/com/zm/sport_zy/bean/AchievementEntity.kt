package com.zm.sport_zy.bean

/**
 * A badge: type 0 counts today's steps, type 1 the week's; step is the threshold as shown; resId
 * is its image and identity.
 */
data class AchievementEntity(val type: Int, val step: String, val resId: Int)
