/*
 * Builds a swipeable pager from a string array when the view is created and wires two buttons to
 * it. The view binding lives only between onCreateView and onDestroyView. Every page is a plain
 * TextView created on demand.
 */
package com.dalvanix.login.ui.tutorial

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ui.binding.IntroPagerBinding
import com.dalvanix.login.R

/**
 * First-run tutorial (global action of the login graph): one page per text of
 * R.array.tutorial_pages. The first button skips it, the second goes to the next page and, on the
 * last page, back to the login form.
 */
class TutorialFragment : Fragment() {

    private var _binding: IntroPagerBinding? = null
    /**
     * Throws if read outside the view's lifetime, since the backing field is null then.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = IntroPagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view tree isn't held while the fragment instance
        // lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pages = resources.getStringArray(R.array.tutorial_pages)
        binding.pager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size
            // instantiateItem returns the TextView itself as the page key, so an identity
            // comparison is enough here.
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                TextView(container.context).apply {
                    text = pages[position]
                    textSize = 20f
                    gravity = Gravity.CENTER
                    setPadding(48, 48, 48, 48)
                    container.addView(this)
                }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) =
                container.removeView(item as View)
        }
        binding.indicator.setViewPager(binding.pager)
        binding.firstButton.setOnClickListener { findNavController().navigateUp() }
        binding.secondButton.setOnClickListener {
            // Example with three pages: from index 0 or 1 a tap moves one page on, and at index 2
            // it leaves the screen. With an empty array the bound is -1, so the first tap leaves.
            if (binding.pager.currentItem < pages.size - 1) binding.pager.currentItem += 1
            else findNavController().navigateUp()
        }
    }
}
