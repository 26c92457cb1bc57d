/*
 * Shows a static help screen by inflating fragment_help, with no binding, listeners or state;
 * attachToRoot is false, so the container isn't given the view here.
 */
package com.dalvanix.module.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalvanix.R

/** Help: a page of text. */
class HelpFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_help, container, false)
}
