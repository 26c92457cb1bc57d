/*
 * Callback for reacting when network connectivity is reported to change.
 */
package app.base.ui

interface ConnectivityListener {
    fun onConnectivityChanged(isConnected: Boolean)
}
