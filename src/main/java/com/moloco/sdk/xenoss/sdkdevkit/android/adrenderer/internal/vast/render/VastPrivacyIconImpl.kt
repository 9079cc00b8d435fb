package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

import android.content.Context
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.VastResource
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * VastPrivacyIconImpl is responsible for providing the icon that is displayed on the ad.
 *
 * The privacy icon is represented by a [VastResource].
 */
internal class VastPrivacyIconImpl(
    private val icon: VastResource?,
    widthPx: Int?,
    heightPx: Int?,
    private val clickLink: String?,
    scope: CoroutineScope,
    context: Context,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private val externalLinkHandler: ExternalLinkHandler,
    private val trackClick: (() -> Unit)?,
    private val trackDisplay: (() -> Unit)?,
) : VastPrivacyIcon {

    private val iconResourceHandler = MutableStateFlow<PreparedVastResourceHandler?>(null)

    init {
        // Preparation runs asynchronously, so vastPrivacyIcon emits null until it finishes.
        scope.launch {
            var iconHandler: PreparedVastResourceHandler? = null
            try {
                // A null icon leaves the value null. A missing width or height is passed as 0.
                iconHandler = icon?.prepareVastResource(
                    context = context,
                    customUserEventBuilderService = customUserEventBuilderService,
                    externalLinkHandler = externalLinkHandler,
                    widthPx = widthPx ?: 0,
                    heightPx = heightPx ?: 0,
                    trackStartDeeplinkAttempt = {},
                    trackEndDeeplinkAttempt = {},
                )
                iconResourceHandler.value = iconHandler
            } catch (e: Exception) {
                // Any exception while preparing lands here. The handler is released and the state
                // cleared, so the icon stays null.
                iconHandler?.destroy()
                destroy()
            }
        }
    }

    /**
     * The prepared resource of the privacy icon that should be displayed on the ad, or null if not available.
     */
    override val vastPrivacyIcon: StateFlow<PreparedVastResource?> =
        iconResourceHandler
            .map { it?.resource }
            .stateIn(scope, SharingStarted.WhileSubscribed(), initialValue = null)

    /**
     * Destroys the resource handler.
     */
    override fun destroy() {
        // The handler is released before the value is cleared, so subscribers then see null. A
        // second call finds null and does nothing.
        iconResourceHandler.value?.destroy()
        iconResourceHandler.value = null
    }

    /**
     * Notifies that the privacy icon was clicked by the user and opens the corresponding url.
     */
    override fun onVastPrivacyIconClick() {
        // Without a click link a click does nothing, not even click tracking.
        clickLink?.let {
            trackClick?.invoke()
            externalLinkHandler(clickLink)
        }
    }

    /**
     * Notifies when the privacy icon is displayed on the screen.
     */
    override fun onVastPrivacyIconDisplayed() {
        // This fires on every call; repeated displays are not filtered here.
        trackDisplay?.invoke()
    }
}
