/*
 * Turns a VAST XML string into an Ad. parseVast builds a DOM, takes the first Linear, the first
 * Icon inside it and the first Companion anywhere in the document, and reads them with small
 * Element helpers that search all descendants by tag name and trim the text. Any exception,
 * including a missing Linear or MediaFile, makes the result null. A DEC passed in is completed
 * with the linear's click-through and click tracking where it has none of its own.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.DEC
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.VastCompanion
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.VastIcon
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.VastLinear
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.VastResource
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.xml.sax.InputSource

/** A VAST ad to play: the video, then the optional companion and DEC. */
class Ad(val linear: VastLinear, val companion: VastCompanion?, val dec: DEC?)

/**
 * Parses an inline VAST document into an [Ad]: its first linear creative (with its icon), its first companion
 * and the [dec] to show at the end. Returns null when the XML holds no playable video.
 */
internal fun parseVast(xml: String, dec: DEC? = null): Ad? = try {
    /**
     * This uses the default factory, so tags are matched by their plain name as written.
     */
    val vast = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(xml))).documentElement
    /**
     * The !! throws when there is no Linear, and the catch below turns that into null.
     */
    val linear = vast.first("Linear")!!
    val icon = linear.first("Icon")
    /**
     * This searches the whole document, not only the Companion's creative.
     */
    val companion = vast.first("Companion")
    /**
     * The click-through and click tracking are read once because both the VastLinear and the DEC
     * fallback use them.
     */
    val clickThrough = linear.text("ClickThrough")
    val clickTracking = linear.texts("ClickTracking")
    /**
     * mediaUrl is the first MediaFile typed video/mp4, or else the first one; with none, files[0]
     * throws and the result is null. skipoffset counts only in H:M:S form, e.g. "00:01:05.5" gives
     * 0*3600+1*60+5 = 65 seconds with the fraction cut off. A missing attribute splits to one part
     * and gives null. Tracking is grouped by its event attribute; the impression and error entries
     * are then added from the whole document and replace any Tracking with those event names.
     */
    Ad(
        VastLinear(
            mediaUrl = linear.all("MediaFile").let { files -> files.firstOrNull { it.getAttribute("type") == "video/mp4" } ?: files[0] }.textContent.trim(),
            skipOffsetSeconds = linear.getAttribute("skipoffset").split(":").takeIf { it.size == 3 }
                ?.let { (h, m, s) -> h.toInt() * 3600 + m.toInt() * 60 + s.toDouble().toInt() },
            clickThrough = clickThrough,
            clickTracking = clickTracking,
            tracking = linear.all("Tracking").groupBy({ it.getAttribute("event") }, { it.textContent.trim() }) +
                ("impression" to vast.texts("Impression")) + ("error" to vast.texts("Error")),
            icon = icon?.resource()?.let {
                // The icon exists only when it has a usable resource; its click-through and
                // trackers are read from inside the Icon element.
                VastIcon(
                    it,
                    icon.text("IconClickThrough"),
                    icon.texts("IconClickTracking"),
                    icon.texts("IconViewTracking"),
                )
            },
        ),
        companion?.resource()?.let {
            // A Companion without a Static, IFrame or HTML resource gives no companion at all.
            VastCompanion(
                it,
                companion.text("CompanionClickThrough"),
                companion.texts("CompanionClickTracking"),
                companion.all("Tracking").filter { t -> t.getAttribute("event") == "creativeView" }.map { t -> t.textContent.trim() },
            )
        },
        dec?.run { copy(clickThroughUrl = clickThroughUrl ?: clickThrough, clickTracking = this.clickTracking ?: clickTracking) },
    )
} catch (e: Exception) {
    // This also covers malformed XML and non-numeric skipoffset parts.
    null
}

/**
 * All descendants are returned in document order, each cast to Element.
 */
private fun Element.all(tag: String) = getElementsByTagName(tag).let { nodes -> List(nodes.length) { nodes.item(it) as Element } }

/**
 * This gives null when the tag is absent.
 */
private fun Element.first(tag: String) = all(tag).firstOrNull()

/**
 * Texts are trimmed, so whitespace around a URL in the XML is removed.
 */
private fun Element.texts(tag: String) = all(tag).map { it.textContent.trim() }

/**
 * Only the first matching element counts.
 */
private fun Element.text(tag: String) = texts(tag).firstOrNull()

/**
 * The resources are tried in order Static, IFrame, then HTML. When none is present the result is
 * null.
 */
private fun Element.resource(): VastResource? =
    text("StaticResource")?.let { VastResource.Static(it) }
        ?: text("IFrameResource")?.let { VastResource.IFrame(it) }
        ?: text("HTMLResource")?.let { VastResource.HTML(it) }
