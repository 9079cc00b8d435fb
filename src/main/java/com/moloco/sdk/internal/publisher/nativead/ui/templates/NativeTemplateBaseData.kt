package com.moloco.sdk.internal.publisher.nativead.ui.templates

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel

/**
 * What a native template shows: the asset fields with their click handlers (null: the click goes to
 * [mainLinkOnClick]), the privacy click (null: no privacy button) and the ad's main link click.
 */
internal open class NativeTemplateBaseData(
    val title: TextField,
    val sponsored: TextField?,
    val icon: Image,
    val rating: Rating?,
    val cta: CTA,
    val privacyOnClick: (() -> Unit)?,
    val mainLinkOnClick: () -> Unit,
) {
    class TextField(val text: String, val onClick: (() -> Unit)?)

    /** [source] is the image's URI. */
    class Image(val source: String, val onClick: (() -> Unit)?)

    class Rating(val stars: Float, val outOf: Int, val onClick: (() -> Unit)?)

    class CTA(val text: String, val onClick: () -> Unit)
}

/**
 * The data of the medium video template: the base fields and the VAST [video].
 */
internal class NativeMediumVideoData(
    val video: Video,
    title: TextField,
    sponsored: TextField?,
    icon: Image,
    rating: Rating?,
    cta: CTA,
    privacyOnClick: (() -> Unit)?,
    mainLinkOnClick: () -> Unit,
) : NativeTemplateBaseData(title, sponsored, icon, rating, cta, privacyOnClick, mainLinkOnClick) {
    class Video(val controller: AdViewModel, val onClick: (() -> Unit)?)
}
