package com.moloco.sdk.xenoss.sdkdevkit.android.core.services

/**
 * Adds what the user did (a click with the buttons on screen, the app going to background or
 * foreground) to a tracking URL.
 */
interface CustomUserEventBuilderService {

    /**
     * Returns [url] with the encoded user ad interaction ext of [interaction] at [timestamp]
     * (epoch millis) added as a query parameter.
     */
    fun userAdInteractionExtAsQueryParameter(
        timestamp: Long,
        interaction: UserInteraction,
        url: String
    ): String

    /**
     * Every interaction is one of the subclasses below, so a when over it can cover all cases
     * without an else branch.
     */
    sealed class UserInteraction {
        /** A click at [position] while [buttons] were shown. */
        data class Click(val position: Position, val buttons: List<Button>) : UserInteraction()

        /** The app came to foreground after [backgroundDurationMs] in background (null on first open). */
        data class AppForeground(val backgroundDurationMs: Long?) : UserInteraction()

        /**
         * Carries no data, so one shared instance serves every background event.
         */
        object AppBackground : UserInteraction()

        /** A point on screen, in dp. */
        data class Position(val x: Float, val y: Float)

        /** A size on screen, in dp. */
        data class Size(val width: Float, val height: Float)

        /** A button shown on the ad: its top left [position] and [size]. */
        data class Button(val buttonType: ButtonType, val position: Position, val size: Size) {
            enum class ButtonType { CLOSE, SKIP, MUTE, UNMUTE, REPLAY, CTA }
        }
    }
}
