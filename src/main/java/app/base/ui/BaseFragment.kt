/*
 * Base fragment that, once its view exists, binds views, builds a Services object around a shared
 * CompositeDisposable with itself as callback, and creates a progress dialog. onInitialize needs
 * the view, since requireView() throws without it. Requests are disposed in onDestroy, and view
 * bindings are released in onDestroyView.
 */
package app.base.ui

import android.app.Dialog
import android.os.Bundle
import butterknife.ButterKnife
import butterknife.Unbinder
import com.dalvanix.base.network.NetworkCallback
import com.dalvanix.base.network.Services
import com.dalvanix.core.utils.DialogFactory
import base.BaseBindingFragment
import io.reactivex.disposables.CompositeDisposable
import androidx.viewbinding.ViewBinding

open class BaseFragment<T : ViewBinding> : BaseBindingFragment<T>(), NetworkCallback, ConnectivityListener {
    private var unbinder: Unbinder? = null
    protected lateinit var services: Services
    private var progressDialog: Dialog? = null

    protected var requestManager: CompositeDisposable? = CompositeDisposable()

    override fun onResponse(success: Boolean, apiName: String, data: Any?) {
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        unbinder = ButterKnife.bind(this, requireView())
        // The !! throws if requestManager was set to null before this runs.
        services= Services(requestManager!!,this)
        this.activity?.let {
            // Built only while attached to an activity; otherwise progressDialog stays null and
            // the ?. calls below do nothing.
            progressDialog= DialogFactory(it).createDialog(requestManager, true, false)
        }
    }

    override fun onConnectivityChanged(isConnected: Boolean) {
        if (isConnected) progressDialog?.show() else progressDialog?.dismiss()
    }

    override fun onDestroy() {
        if (requestManager != null) requestManager!!.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (unbinder != null) unbinder!!.unbind()
    }
}
