package com.moloco.sdk.internal.publisher

/** Marks SDK members meant for the SDK's own ad objects only. */
@RequiresOptIn
annotation class InternalMolocoApi
