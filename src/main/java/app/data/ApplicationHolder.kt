/*
 * Holds the Application weakly for global access. setApplication must run first, or reading
 * application throws, and it also throws once the reference has been cleared.
 */
package app.data

import android.app.Application
import java.lang.ref.WeakReference

object ApplicationHolder {

    private lateinit var applicationReference: WeakReference<Application>

    val application: Application
        get() = applicationReference.get()!!

    fun setApplication(application: Application) {
        this.applicationReference = WeakReference(application)
    }


}
