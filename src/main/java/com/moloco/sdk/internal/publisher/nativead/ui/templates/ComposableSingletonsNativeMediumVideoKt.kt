/*
 * Provides a preview composable for the medium video native template, stored as a shared
 * composable lambda. The lambda builds an AdViewModel stub whose state flows hold fixed values and
 * whose callbacks do nothing. It wraps that stub, holding a LinearViewModel stub as its current
 * part, in NativeMediumVideoData.Video. It then adds sample text, image, rating and CTA fields
 * with empty click handlers and calls NativeMediumVideo. The skip check and paired trace calls
 * follow the same pattern as the medium template preview.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ValueWrapper
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Suppress("ObjectPropertyNaming")
internal object ComposableSingletonsNativeMediumVideoKt {
    // Renders the medium video native template with sample data and a no-op ad view model.
    internal var `lambda-1`: (Composer, Int) -> Unit =
        composableLambdaInstance(
            -1377693754,
            false,
            { composer: Composer, changed: Int ->
                if ((changed and 0b1011) == 0b0010 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Only emits a trace start while tracing is active; the matching end below
                    // uses the same guard.
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1377693754,
                            changed,
                            -1,
                            "com.moloco.sdk.internal.publisher.nativead.ui" +
                                ".templates.ComposableSingletons\$NativeMediumVideoKt.lambda-1.<anonymous> (NativeMediumVideo.kt:57)",
                        )
                    }
                    // Same 300 by 250 dp box as the non-video preview.
                    val modifier = Modifier.size(300.dp, 250.dp)
                    val video = NativeMediumVideoData.Video(
                        object : AdViewModel {
                            override fun onReplay() {
                            }

                            override fun onCTA() {
                            }

                            override fun onButtonRendered(button: CustomUserEventBuilderService.UserInteraction.Button) {
                            }

                            override fun onButtonUnRendered(buttonType: CustomUserEventBuilderService.UserInteraction.Button.ButtonType) {
                            }

                            override fun onGoNextAction() {
                            }

                            override fun onGoNextActionDelayPassed() {
                            }

                            // canReplay stays false and ctaAvailable stays true, since nothing
                            // writes to these flows.
                            override val canReplay: StateFlow<Boolean> = MutableStateFlow(false)
                            override val ctaAvailable: StateFlow<Boolean> = MutableStateFlow(true)
                            // currentAdPart is fixed to a Linear part built from the stub below,
                            // with false as its second argument.
                            override val currentAdPart: StateFlow<AdViewModel.AdPart> = MutableStateFlow(
                                AdViewModel.AdPart.Linear(
                                    object : LinearViewModel {
                                        override val videoUri: String =
                                            "https://file-examples.com/storage/fee472ce6e64b122ba0c8b3/2017/04/file_example_MP4_640_3MG.mp4"
                                        // Playback position starts at 0 ms inside a ValueWrapper,
                                        // and no callback here updates it.
                                        override val startFromMillis: MutableStateFlow<ValueWrapper<Long>> =
                                            MutableStateFlow(ValueWrapper(0L))
                                        // Starts muted; onMuteChange is empty, so the flow stays
                                        // true whatever the player reports.
                                        override val mute: MutableStateFlow<Boolean> = MutableStateFlow(true)
                                        // No privacy icon resource is provided.
                                        override val vastPrivacyIcon: MutableStateFlow<PreparedVastResource?> =
                                            MutableStateFlow(null)
                                        // The type is inferred from the null argument as
                                        // MutableStateFlow<Nothing?>, so this flow can never hold
                                        // a non-null value.
                                        override val canSkipAfterSeconds = MutableStateFlow(null)
                                        // Reports a click-through as available, yet onClickThrough
                                        // below does nothing.
                                        override val hasClickThrough: Boolean
                                            get() = true

                                        // The stub holds nothing to release, so destroy is empty.
                                        override fun destroy() {
                                        }

                                        override fun onButtonRendered(button: CustomUserEventBuilderService.UserInteraction.Button) {
                                        }

                                        override fun onButtonUnRendered(buttonType: CustomUserEventBuilderService.UserInteraction.Button.ButtonType) {
                                        }

                                        override fun onClickThrough(position: CustomUserEventBuilderService.UserInteraction.Position) {
                                        }

                                        override fun onDisplayStarted() {
                                        }

                                        override fun onError(error: String?) {
                                        }

                                        override fun onIsPlaying(isPlaying: Boolean) {
                                        }

                                        override fun onMuteChange(mute: Boolean) {
                                        }

                                        // Progress, errors and play state are all dropped, so the
                                        // stub's flows never reflect playback.
                                        override fun onProgress(progress: PlaybackProgress) {
                                        }

                                        override fun onSkip() {
                                        }

                                        override fun onVastPrivacyIconClick() {
                                        }

                                        override fun onVastPrivacyIconDisplayed() {
                                        }
                                    },
                                    false,
                                ),
                            )
                            // A getter rather than an initialized property: each read creates a
                            // new MutableStateFlow holding NotAvailable, so separate reads return
                            // separate flow instances.
                            override val goNextAction: StateFlow<AdViewModel.GoNextAction>
                                get() = MutableStateFlow(AdViewModel.GoNextAction.NotAvailable)
                        },
                        { },
                    )
                    // The image and all text, rating and CTA fields get empty click handlers,
                    // unlike the medium preview, which uses named click objects.
                    val image = NativeTemplateBaseData.Image(
                        "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcTJGMIttEjf8B1rP9xaWUviUNJBuGjpTCc-7GpRW5Ue&s",
                        { },
                    )
                    val title = NativeTemplateBaseData.TextField("Sample App Title", { })
                    val developer = NativeTemplateBaseData.TextField("Sample Studio", { })
                    val rating = NativeTemplateBaseData.Rating(4.0f, 5, { })
                    val cta = NativeTemplateBaseData.CTA("Download Now", { })
                    // The video data is passed with two empty trailing lambdas, and the integers
                    // go straight to NativeMediumVideo.
                    NativeMediumVideo(
                        modifier,
                        NativeMediumVideoData(video, title, developer, image, rating, cta, { }, { }),
                        composer,
                        70, 0,
                    )
                    // Closes the trace event opened above when tracing is active.
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            },
        ) as (Composer, Int) -> Unit
}
