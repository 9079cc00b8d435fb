package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui

import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService.UserInteraction.Button

/** Is told which buttons an ad shows. */
internal interface ButtonRecorder {
    fun onButtonRendered(button: Button)

    fun onButtonUnRendered(buttonType: Button.ButtonType)
}

/** Keeps the buttons on screen, one per type, for click tracking. */
internal class ButtonTracker : ButtonRecorder {
    private val buttons = mutableMapOf<Button.ButtonType, Button>()

    override fun onButtonRendered(button: Button) {
        buttons[button.buttonType] = button
    }

    override fun onButtonUnRendered(buttonType: Button.ButtonType) {
        buttons.remove(buttonType)
    }

    fun renderedButtons(): List<Button> = buttons.values.toList()
}
