/*
 * Declares encoding of a user ad interaction message into Base64 text, URL-safe and unwrapped by
 * default.
 */
package com.moloco.sdk.internal.services.proto

import android.util.Base64
import com.moloco.sdk.UserIntent

internal interface ProtoEncoderService {

    fun encodeUserAdInteractionExt(
        input: UserIntent.UserAdInteractionExt,
        flags: Int = Base64.URL_SAFE or Base64.NO_WRAP
    ): String
}
