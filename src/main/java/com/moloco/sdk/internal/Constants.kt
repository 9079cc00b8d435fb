/*
 * Shared string constants, such as a no-fill message and a deprecation note.
 */
package com.moloco.sdk.internal

object Constants {
    const val NO_FILL = "No fill"

    const val DEPRECATED_MOLOCO_NO_LONGER_USED = "No longer used with Moloco"

    const val MOLOCO = "Moloco"

}
