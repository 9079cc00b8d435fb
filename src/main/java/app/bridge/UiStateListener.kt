/*
 * Receives notice when a UI becomes ready and when it closes.
 */
package app.bridge

interface UiStateListener {
    fun onUIReady()
    fun onClosed()
}
