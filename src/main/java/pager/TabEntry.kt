package pager

import androidx.fragment.app.Fragment

/**
 * One page of a TabPagerAdapter: its fragment and its tab title.
 */
data class TabEntry(val fragment: Fragment, val title: String)
