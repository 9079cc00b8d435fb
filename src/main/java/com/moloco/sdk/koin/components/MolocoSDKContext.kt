package com.moloco.sdk.koin.components

private const val TAG = "MolocoSDKKoinContext"
