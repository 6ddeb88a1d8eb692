/*
 * Treats null and the zero-length string alike; a string of spaces counts as non-empty.
 */
package com.zm.common.utils

object StringUtils {
    fun isEmpty(text: String?): Boolean = text == null || text == ""
}
