/*
 * Two adapters over the same tab set: a FragmentPagerAdapter class for ViewPager, which also gives
 * tab titles, and a factory function of the same name that returns a ViewPager2 adapter for an
 * activity host. Both find a page by walking the set's iteration order with elementAt, so page
 * order is that order and equal entries collapse into one page. Both hand back the fragment stored
 * in the entry instead of building a new one.
 */
package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of a ViewPager, in the set's order; each page's title is its tab text.
 */
class TabPagerAdapter(fragmentManager: FragmentManager, private val tabs: Set<TabEntry>) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = tabs.size

    override fun getItem(position: Int): Fragment = tabs.elementAt(position).fragment

    override fun getPageTitle(position: Int): CharSequence = tabs.elementAt(position).title
}

/**
 * The ViewPager2 form of the same adapter, for a page host that is an activity.
 */
fun TabPagerAdapter(activity: FragmentActivity, tabs: Set<TabEntry>): FragmentStateAdapter =
    object : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int = tabs.size

        override fun createFragment(position: Int): Fragment = tabs.elementAt(position).fragment
    }
