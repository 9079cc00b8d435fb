/*
 * Forwards a named callback together with its ad unit and arguments.
 */
package app.bridge

import com.ironsource.mediationsdk.IronSource

interface CallbackDispatcher {
    fun dispatchCallback(callbackName: String, adUnit: IronSource.AD_UNIT, args: List<Any?>)
}
