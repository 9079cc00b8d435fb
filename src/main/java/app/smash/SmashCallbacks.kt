/*
 * Adds load, show and close events to SmashListener, each taking a c_2 instance.
 */
package app.smash

import com.ironsource.mediationsdk.adunit.smash.bases.c_2

interface SmashCallbacks : SmashListener {
    fun onSmashLoaded(smash: c_2<*>)
    fun onSmashShown(smash: c_2<*>)
    fun onSmashClosed(smash: c_2<*>)
}
