package com.moloco.sdk.internal

internal fun DispatcherProvider(): DispatcherProvider = DispatcherProviderImpl()
