/*
 * Fragment whose view is the FragmentListBinding root, inflated without attaching it to the
 * container, and created through create() for the first units tab.
 */
package com.dalvanix.trackers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.FragmentListBinding

class UnitsTabFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentListBinding.inflate(inflater, container, false).root
    }

    companion object {
        fun create(): UnitsTabFragment {
            return UnitsTabFragment()
        }
    }
}
