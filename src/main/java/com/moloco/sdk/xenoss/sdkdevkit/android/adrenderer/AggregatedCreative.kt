/*
 * Renders a bid's markup either as a banner view or as a fullscreen dialog, using one class that
 * implements both. The markup kind is picked from its text. load parses VAST, or loads HTML or
 * MRAID into a web view, within a timeout. show attaches the view that plays the ad, or, for
 * banners, load does. Controller events and web view clicks go to the current adShowListener.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import androidx.activity.ComponentDialog
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticWebView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.DEC
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.Ad
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdController
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdControllerEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.parseVast
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlin.coroutines.resume
import kotlin.time.Duration
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/** A banner creative: a view that shows its ad once loaded and reports to [adShowListener]. */
abstract class Banner<L>(context: Context) : FrameLayout(context), AdLoad, Destroyable {
    abstract var adShowListener: L?
}

/**
 * A fullscreen creative: shows over the app once loaded, with options [O], reporting to a listener [L];
 * [isAdDisplaying] is true while it is on screen.
 */
interface FullscreenAd<L, O> : AdLoad, Destroyable {
    val creativeType: CreativeType
    /**
     * Becomes true when show opens the dialog and false when the dialog is dismissed.
     */
    val isAdDisplaying: StateFlow<Boolean>

    fun show(options: O, listener: L)
}

/**
 * Passing options makes the ad add its view to itself as soon as it loads.
 */
internal fun AggregatedBanner(
    activity: Activity,
    customUserEventBuilderService: CustomUserEventBuilderService,
    adm: String,
    dec: DEC?,
    aggregatedOptions: AggregatedOptions,
): Banner<AggregatedAdShowListener> = AggregatedAd(activity, customUserEventBuilderService, adm, dec, aggregatedOptions)

/**
 * With null banner options nothing is attached on load; show attaches the view instead.
 */
internal fun AggregatedFullscreenAd(
    activity: Activity,
    customUserEventBuilderService: CustomUserEventBuilderService,
    adm: String,
    dec: DEC?,
): FullscreenAd<AggregatedAdShowListener, AggregatedOptions> = AggregatedAd(activity, customUserEventBuilderService, adm, dec, null)

/**
 * An ad of a bid's markup [adm]: VAST XML parsed into an [Ad] (with the [dec] at its end), or HTML or MRAID markup
 * loaded into a web view. A banner ([bannerOptions] given) shows the ad in itself once loaded; a fullscreen ad
 * shows itself in a fullscreen dialog. Clicks, show errors and the VAST completion go to [adShowListener].
 */
private class AggregatedAd(
    activity: Activity,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private val adm: String,
    private val dec: DEC?,
    private val bannerOptions: AggregatedOptions?,
) : Banner<AggregatedAdShowListener>(activity), FullscreenAd<AggregatedAdShowListener, AggregatedOptions> {
    // VAST is checked first, so VAST markup that mentions mraid.js is still VAST; only the VAST
    // match ignores case.
    override val creativeType = when {
        adm.contains("<VAST", ignoreCase = true) -> CreativeType.VAST
        adm.contains("mraid.js") -> CreativeType.MRAID
        else -> CreativeType.HTML
    }
    override var adShowListener: AggregatedAdShowListener? = null
    // Set after each load attempt and cleared by show, so a fullscreen ad can be shown once per
    // load.
    override val isLoaded = MutableStateFlow(false)
    override val isAdDisplaying = MutableStateFlow(false)
    private var webView: StaticWebView? = null
    private var ad: Ad? = null
    private var controller: AdController? = null
    private val scope = MainScope()
    private val externalLinkHandler = ExternalLinkHandler(activity)
    // Created only on first use, so an ad that is never shown never builds the dialog.
    private val dialog by lazy { ComponentDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) }

    override fun load(timeout: Duration, listener: AdLoad.Listener) {
        scope.launch {
            // The timeout covers both the parsing and the web page load; a null result from
            // withTimeoutOrNull means the time ran out.
            val loaded = withTimeoutOrNull(timeout) {
                if (creativeType == CreativeType.VAST) {
                    ad = parseVast(adm, dec)
                    ad != null
                } else {
                    // The coroutine resumes with the web view's onLoaded value; the isActive check
                    // stops a late or repeated callback from resuming it again after a timeout or
                    // a first resume.
                    suspendCancellableCoroutine { continuation ->
                        webView = StaticWebView(
                            context,
                            onClick = {
                                externalLinkHandler(it)
                                adShowListener?.onClick()
                            },
                            onLoaded = { if (continuation.isActive) continuation.resume(it) },
                        ).apply {
                            // MRAID markup gets the bridge script in front, so the creative's
                            // calls to window.mraid find an object.
                            loadDataWithBaseURL(null, if (creativeType == CreativeType.MRAID) MRAID_BRIDGE + adm else adm, "text/html", "UTF-8", null)
                        }
                    }
                }
            }
            // A timeout and a failure both leave isLoaded false.
            isLoaded.value = loaded == true
            when (loaded) {
                true -> {
                    // Only a banner attaches its view here: the web view, or else a VAST view
                    // whose dismiss does nothing.
                    bannerOptions?.let { addView(webView ?: vastView(it.vastOptions) {}) }
                    listener.onLoad()
                }
                false -> listener.onLoadError()
                null -> listener.onLoadTimeout()
            }
        }
    }

    override fun show(options: AggregatedOptions, listener: AggregatedAdShowListener) {
        // Showing before a successful load reports a show error instead.
        if (!isLoaded.value) return listener.onShowError()
        // Clearing isLoaded makes a second show without a new load fail.
        isLoaded.value = false
        adShowListener = listener
        val web = webView
        val webOptions = if (creativeType == CreativeType.MRAID) options.adMraidOptions else options.adHtmlOptions
        addView(
            web?.let {
                ComposeView(context).apply {
                    // The renderer gets the web view, the skip offset as an Int, and the dialog's
                    // dismiss as its close action.
                    setContent { webOptions.adWebViewRenderer(Modifier.fillMaxSize(), it, webOptions.skipOffset.toInt(), dialog::dismiss) }
                }
            } ?: vastView(options.vastOptions, dialog::dismiss)
        )
        // The ad view, with the creative view now added to it, becomes the dialog's content.
        dialog.setContentView(this)
        // Any dismissal resets isAdDisplaying.
        dialog.setOnDismissListener { isAdDisplaying.value = false }
        dialog.show()
        isAdDisplaying.value = true
    }

    /** Plays the loaded VAST ad with [options] in a new view; [onDismiss] is called when it is over or fails. */
    private fun vastView(options: VastOptions, onDismiss: () -> Unit) = ComposeView(context).apply {
        // Needs a loaded VAST ad; the controller is stored so that destroy can release it.
        val adController = AdController(
            ad!!, externalLinkHandler, context as Activity, customUserEventBuilderService, options.muteControlEnabled,
            options.skipEnabled, options.skipOffset.toInt(), options.closeDelaySeconds.toInt(),
            options.decCloseDelaySeconds.toInt(), options.skipStoreEnabled, options.clickStoreEnabled,
        ).also { controller = it }
        // Events are collected in the ad's scope, so cancelling that scope in destroy stops the
        // forwarding.
        adController.event.onEach {
            when (it) {
                AdControllerEvent.Complete -> adShowListener?.onVastCompletionStatus(skipped = false)
                AdControllerEvent.Skip -> adShowListener?.onVastCompletionStatus(skipped = true)
                AdControllerEvent.ClickThrough -> adShowListener?.onClick()
                // An error reports a show error and then closes the ad.
                AdControllerEvent.Error -> adShowListener?.onShowError().also { onDismiss() }
                AdControllerEvent.Dismiss -> onDismiss()
            }
        }.launchIn(scope)
        adController.show()
        setContent { options.vastRenderer(adController, Modifier.fillMaxSize()) }
    }

    override fun destroy() {
        // The dialog is dismissed only while it is shown, so destroy never builds the lazy dialog
        // for an ad that was not shown.
        if (isAdDisplaying.value) dialog.dismiss()
        removeAllViews()
        // Cancelling the scope also stops a pending load, so its listener gets no callback.
        scope.cancel()
        controller?.destroy()
        webView?.destroy()
    }
}

/** The part of the MRAID API that a creative needs to show itself and open its link. */
private const val MRAID_BRIDGE = "<script>window.mraid={getState:function(){return 'default'}," +
    "isViewable:function(){return true},addEventListener:function(e,f){if(e=='ready')setTimeout(f,0)}," +
    "removeEventListener:function(){},open:function(u){location.href=u},close:function(){}};</script>"
