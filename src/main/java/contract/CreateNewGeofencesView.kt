/*
 * Two error callbacks take a message; the other three take no arguments.
 */
package contract

/** The create/edit geofence screen as AddZonesPresenter drives it. */
interface CreateNewGeofencesView {
    fun onCancel()
    fun onSave()
    fun showSnackbarMessage()
    fun showError(message: String)
    fun showErrorSnackbar(message: String)
}
