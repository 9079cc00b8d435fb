/*
 * Serializes the message with toByteArray and Base64-encodes the bytes using whichever flags the
 * caller passes.
 */
package com.moloco.sdk.internal.services.proto

import android.util.Base64
import com.moloco.sdk.UserIntent

internal class ProtoEncoderServiceImpl : ProtoEncoderService {

    override fun encodeUserAdInteractionExt(
        input: UserIntent.UserAdInteractionExt,
        flags: Int
    ): String =
        Base64.encodeToString(input.toByteArray(), flags)
}
