package com.moloco.sdk.publisher

/**
 * The ad an event is about; [isReward] tells that the user earned the reward of a rewarded ad.
 */
data class MolocoAd(val adUnitId: String, val isReward: Boolean = false)

fun createAdInfo(adUnitId: String, isReward: Boolean = false) = MolocoAd(adUnitId, isReward)

data class MolocoAdError(val adUnitId: String, val errorType: ErrorType) {
    enum class ErrorType(val errorCode: Int) {
        AD_LOAD_FAILED(1000),
        AD_LOAD_BID_FAILED(1001),
        AD_LOAD_TIMEOUT_ERROR(1002),
        AD_SHOW_ERROR(3000),
        AD_SHOW_ERROR_NOT_LOADED(3001),
    }
}

enum class AdFormatType { INTERSTITIAL, REWARDED }
