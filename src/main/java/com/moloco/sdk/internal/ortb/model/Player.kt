/*
 * Models a bid's player settings and parses them from JSON through JSONObject extensions. toPlayer
 * builds each control from its own sub-object. The close and mute objects must be present, while
 * every other control becomes null when its object is absent. Required fields are read with
 * get-style calls that throw on a missing or malformed value. Optional ones are checked first with
 * has or opt calls.
 */
package com.moloco.sdk.internal.ortb.model

import androidx.compose.ui.graphics.Color
import org.json.JSONObject

/**
 * Player settings of a bid (`ext.player` in the bid response): the controls drawn over the creative.
 * Sizes and paddings are in dp, delays in seconds, colors as `#RRGGBB` or `#AARRGGBB` strings.
 */
class Player(
    val skip: SkipClose?,
    val close: SkipClose,
    val progressBar: ProgressBar?,
    val mute: Mute,
    val replay: Replay?,
    val cta: Cta?,
    val isAllAreaClickable: Boolean,
    val autoStore: AutoStore?,
    val dec: DEC? = null,
    val vastPrivacyIcon: VastPrivacyIcon? = null,
)

/** A skip or close countdown button. */
class SkipClose(
    val delaySeconds: UInt,
    val padding: UInt,
    val controlSize: UInt,
    val horizontalAlignment: HorizontalAlignment,
    val verticalAlignment: VerticalAlignment,
    val foregroundColor: Color,
    val backgroundColor: Color? = null,
)

/**
 * The video progress bar. Unlike the other controls, it has no size or background color.
 */
class ProgressBar(
    val padding: UInt,
    val horizontalAlignment: HorizontalAlignment,
    val verticalAlignment: VerticalAlignment,
    val foregroundColor: Color,
)

/** The mute button; [mute] tells whether the video starts muted. */
class Mute(
    val mute: Boolean,
    val padding: UInt,
    val horizontalAlignment: HorizontalAlignment,
    val verticalAlignment: VerticalAlignment,
    val foregroundColor: Color,
    val controlSize: UInt? = null,
    val backgroundColor: Color? = null,
)

class Replay(
    val padding: UInt,
    val controlSize: UInt?,
    val horizontalAlignment: HorizontalAlignment,
    val verticalAlignment: VerticalAlignment,
    val foregroundColor: Color,
    val backgroundColor: Color?,
)

/** The call to action button. */
class Cta(
    val text: String?,
    val imageUrl: String?,
    val padding: UInt,
    val horizontalAlignment: HorizontalAlignment,
    val verticalAlignment: VerticalAlignment,
    val foregroundColor: Color,
    val backgroundColor: Color?,
)

/** Opens the store on click when [enabled], and on skip too when [onSkip]. */
class AutoStore(val enabled: Boolean, val onSkip: Boolean = false)

/** The dynamic end card shown after the video: the advertised app, its link and trackers, and its close button. */
class DEC(
    val close: SkipClose?,
    val appName: String,
    val appIconUri: String,
    val ctaText: String,
    val clickThroughUrl: String?,
    val clickTracking: List<String>?,
    val impressionTracking: List<String>?,
    val skipToDECTracking: List<String>?,
)

/**
 * Only placement is given for the privacy icon; it has no colors or size.
 */
class VastPrivacyIcon(
    val padding: UInt,
    val horizontalAlignment: HorizontalAlignment,
    val verticalAlignment: VerticalAlignment,
)

enum class HorizontalAlignment { Start, Left, Center, End, Right }

enum class VerticalAlignment { Top, Center, Bottom }

/**
 * A missing close or mute object, or a missing required field inside any present control, throws.
 * One bad control therefore fails the whole player.
 */
internal fun JSONObject.toPlayer() = Player(
    skip = optJSONObject("skip")?.toSkipClose(),
    close = getJSONObject("close").toSkipClose(),
    progressBar = optJSONObject("progress_bar")?.run {
        ProgressBar(uint("padding"), hAlign(), vAlign(), color("foreground_color"))
    },
    mute = getJSONObject("mute").run {
        // optBoolean gives false when the mute key is absent, so mute is false unless the JSON
        // sets it.
        Mute(
            optBoolean("mute"), uint("padding"), hAlign(), vAlign(), color("foreground_color"),
            optUInt("control_size"), optColor("background_color")
        )
    },
    replay = optJSONObject("replay")?.run {
        Replay(
            uint("padding"), optUInt("control_size"), hAlign(), vAlign(), color("foreground_color"),
            optColor("background_color")
        )
    },
    cta = optJSONObject("cta")?.run {
        Cta(
            optString("text", null), optString("image_url", null), uint("padding"), hAlign(), vAlign(),
            color("foreground_color"), optColor("background_color")
        )
    },
    isAllAreaClickable = optBoolean("is_all_area_clickable"),
    autoStore = optJSONObject("auto_store")?.run { AutoStore(optBoolean("enabled"), optBoolean("on_skip")) },
    dec = optJSONObject("dec")?.run {
        // The app name, icon and CTA text use optString without a null fallback, so they are never
        // null. Only the click-through URL falls back to null.
        DEC(
            optJSONObject("close")?.toSkipClose(), optString("app_name"), optString("app_icon_url"),
            optString("cta_text"), optString("click_through_url", null), strings("click_tracking"),
            strings("impression_tracking"), strings("skip_to_dec_tracking")
        )
    },
    vastPrivacyIcon = optJSONObject("vast_privacy_icon")?.run { VastPrivacyIcon(uint("padding"), hAlign(), vAlign()) },
)

/**
 * Shared by skip, close and the end card's close. Every field except the background color is
 * required.
 */
private fun JSONObject.toSkipClose() = SkipClose(
    uint("delay_seconds"), uint("padding"), uint("control_size"), hAlign(), vAlign(),
    color("foreground_color"), optColor("background_color")
)

/**
 * Returns null when the array is missing. Otherwise it returns a list with each element read as a
 * string, in array order.
 */
private fun JSONObject.strings(name: String) = optJSONArray(name)?.let { a -> List(a.length()) { a.getString(it) } }

/**
 * A negative int wraps when converted to UInt: -1 becomes 4294967295.
 */
private fun JSONObject.uint(name: String) = getInt(name).toUInt()

/**
 * has is checked first, so an absent key gives null instead of throwing. optColor below follows
 * the same pattern.
 */
private fun JSONObject.optUInt(name: String) = if (has(name)) uint(name) else null

/**
 * parseColor throws IllegalArgumentException for a string it cannot parse.
 */
private fun JSONObject.color(name: String) = Color(android.graphics.Color.parseColor(getString(name)))

private fun JSONObject.optColor(name: String) = if (has(name)) color(name) else null

/**
 * Matches the enum name ignoring case, so "center" gives Center. A value that matches no entry
 * makes first throw NoSuchElementException.
 */
private fun JSONObject.hAlign() =
    HorizontalAlignment.entries.first { it.name.equals(getString("horizontal_alignment"), ignoreCase = true) }

private fun JSONObject.vAlign() =
    VerticalAlignment.entries.first { it.name.equals(getString("vertical_alignment"), ignoreCase = true) }
