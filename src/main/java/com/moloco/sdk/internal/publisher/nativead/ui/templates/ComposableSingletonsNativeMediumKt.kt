/*
 * Holds preview composables for the medium native template as shared lambda instances built with
 * composableLambdaInstance. `lambda-2` builds sample image, title, developer, rating and CTA
 * values, wires each to a preview click object, and calls NativeMedium with `lambda-1` as its
 * column content. `lambda-2` reads `lambda-1` from this object each time it runs, so reassigning
 * either var changes what the preview renders.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("ObjectPropertyNaming")
internal object ComposableSingletonsNativeMediumKt {
    /**
     * Wraps NativeMediumPreviewContent in a composable lambda keyed 1227132777 and exposes its
     * invoke as a plain function type, which is the form NativeMedium receives below as its
     * ColumnScope content.
     */
    internal var `lambda-1`: (ColumnScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            1227132777,
            false,
            NativeMediumPreviewContent,
        )::invoke

    // Renders the medium native template with sample data.
    internal var `lambda-2`: (Composer, Int) -> Unit =
        composableLambdaInstance(
            -432039522,
            false,
            { composer: Composer, changed: Int ->
                if ((changed and 0b1011) == 0b0010 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Start and end events are each guarded by the same check, and the key repeats
                    // the one given to composableLambdaInstance.
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -432039522,
                            changed,
                            -1,
                            "com.moloco.sdk.internal.publisher.nativead.ui." +
                                "templates.ComposableSingletons\$NativeMediumKt.lambda-2.<anonymous> (NativeMedium.kt:79)",
                        )
                    }
                    // Fixed 300 by 250 dp box for the preview.
                    val modifier = Modifier.size(300.dp, 250.dp)
                    val image = NativeTemplateBaseData.Image(
                        "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcTJGMIttEjf8B1rP9xaWUviUNJBuGjpTCc-7GpRW5Ue&s",
                        NativeMediumPreviewImageClick,
                    )
                    val title = NativeTemplateBaseData.TextField(
                        "Sample App Title",
                        NativeMediumPreviewTitleClick,
                    )
                    val developer = NativeTemplateBaseData.TextField(
                        "Sample Studio",
                        NativeMediumPreviewDeveloperClick,
                    )
                    val rating = NativeTemplateBaseData.Rating(
                        4.0f,
                        5,
                        NativeMediumPreviewRatingClick,
                    )
                    val cta = NativeTemplateBaseData.CTA(
                        "Download Now",
                        NativeMediumPreviewCtaClick,
                    )
                    // The shared `lambda-1` is the content, the two empty lambdas fill the last
                    // NativeTemplateBaseData arguments, and the trailing integers go straight to
                    // NativeMedium.
                    NativeMedium(
                        modifier,
                        NativeTemplateBaseData(title, developer, image, rating, cta, { }, { }),
                        ComposableSingletonsNativeMediumKt.`lambda-1`,
                        composer,
                        390, 0,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            },
        ) as (Composer, Int) -> Unit
}
