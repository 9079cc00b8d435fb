/*
 * Builds the tracking URL for a user interaction. It fills a UserAdInteractionExt protobuf with
 * the timestamp, the screen size in dp and the network type, then adds the one part that matches
 * the interaction kind. The protobuf is encoded through the proto encoder and appended to the
 * given URL as the ext query parameter. Screen and network are read fresh on every call.
 */
package com.moloco.sdk.internal.services.events

import android.net.Uri
import com.moloco.sdk.UserIntent.UserAdInteractionExt
import com.moloco.sdk.internal.services.NetworkInfoService
import com.moloco.sdk.internal.services.ScreenInfoService
import com.moloco.sdk.internal.services.proto.ProtoEncoderService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.UserInteraction

internal class CustomUserEventBuilderServiceImpl(
    private val protoEncoderService: ProtoEncoderService,
    private val screenInfoService: ScreenInfoService,
    private val networkInfoService: NetworkInfoService,
) : CustomUserEventBuilderService {

    override fun userAdInteractionExtAsQueryParameter(
        timestamp: Long,
        interaction: UserInteraction,
        url: String
    ): String {
        val screen = screenInfoService()
        // The network type is sent by its enum name, such as WIFI or NONE.
        val ext = UserAdInteractionExt.newBuilder()
            .setClientTimestamp(timestamp)
            .setScreenSize(UserInteraction.Size(screen.widthDp, screen.heightDp).toProto())
            .setNetworkType(networkInfoService().name)
        // A click carries its position and one Button entry per button, each with its type name,
        // position and size.
        when (interaction) {
            is UserInteraction.Click -> ext.setClick(
                UserAdInteractionExt.Click.newBuilder()
                    .setPosition(interaction.position.toProto())
                    .addAllButtons(interaction.buttons.map {
                        UserAdInteractionExt.Button.newBuilder()
                            .setType(it.buttonType.name)
                            .setPosition(it.position.toProto())
                            .setSize(it.size.toProto())
                            .build()
                    })
            )
            is UserInteraction.AppForeground -> ext.setAppForeground(
                UserAdInteractionExt.AppForeground.newBuilder()
                    .setBackgroundDurationMs(interaction.backgroundDurationMs ?: 0L)
            )
            // Background carries no data beyond a true flag.
            UserInteraction.AppBackground -> ext.setAppBackground(true)
        }
        // buildUpon keeps the URL's existing query and appends ext after it, with the encoded
        // value percent-escaped.
        return Uri.parse(url).buildUpon()
            .appendQueryParameter("ext", protoEncoderService.encodeUserAdInteractionExt(ext.build()))
            .build()
            .toString()
    }
}

private fun UserInteraction.Position.toProto() =
    UserAdInteractionExt.Position.newBuilder().setX(x).setY(y).build()

private fun UserInteraction.Size.toProto() =
    UserAdInteractionExt.Size.newBuilder().setWidth(width).setHeight(height).build()
