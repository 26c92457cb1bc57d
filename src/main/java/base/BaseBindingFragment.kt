/*
 * Gives fragments a default view built from a layout id in their arguments, plus no-op setup
 * hooks. All hooks run back to back in onViewCreated with the same state bundle, so a subclass may
 * override any of them and rely on their order.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * A fragment whose subclass sets binding in onCreateView (or inflates the layout id passed in the
 * arguments under "layout"). Once the view exists the hooks run in order onInitialize, setupViews,
 * onViewReady, onFragmentViewReady, onInitViews; registerClickListener routes a view's clicks to
 * onClick.
 */
abstract class BaseBindingFragment<T : ViewBinding> : Fragment(), View.OnClickListener {

    lateinit var binding: T

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(requireArguments().getInt("layout"), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitialize(savedInstanceState)
        setupViews(savedInstanceState)
        onViewReady(savedInstanceState)
        onFragmentViewReady(savedInstanceState)
        onInitViews(savedInstanceState)
    }

    protected open fun onInitialize(savedInstanceState: Bundle?) {}

    protected open fun setupViews(savedInstanceState: Bundle?) {}

    protected open fun onViewReady(savedInstanceState: Bundle?) {}

    protected open fun onFragmentViewReady(savedInstanceState: Bundle?) {}

    protected open fun onInitViews(savedInstanceState: Bundle?) {}

    fun registerClickListener(id: Int) {
        // requireView throws whenever the fragment has no view, so registration belongs in one of
        // the hooks above.
        requireView().findViewById<View>(id).setOnClickListener(this)
    }

    fun setClickListener(id: Int) = registerClickListener(id)

    fun <V : View> findView(id: Int): V = requireView().findViewById(id)

    fun <V : View> findViewById(id: Int): V = requireView().findViewById(id)

    override fun onClick(v: View?) {}
}
