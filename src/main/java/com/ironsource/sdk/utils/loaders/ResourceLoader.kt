/*
 * Loads a Drawable from a URL and returns success or failure as a Result.
 */
package com.ironsource.sdk.utils.loaders

import android.graphics.drawable.Drawable

internal fun interface ResourceLoader {
    fun load(url: String): Result<Drawable>
}
