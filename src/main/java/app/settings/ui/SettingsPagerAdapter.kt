/*
 * Pager adapter for six settings pages, built by fixed position, each given the hosting
 * SettingsFragment as its listener.
 */
package app.settings.ui

import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dalvanix.settings.DashboardTimerFragment
import com.dalvanix.settings.LanguageSettingsFragment
import com.dalvanix.settings.LocationSettingsFragment
import com.dalvanix.settings.MapSettingsFragment
import com.dalvanix.settings.NotificationsFragment
import com.dalvanix.settings.SettingsFragment
import com.dalvanix.settings.TouchIdFragment

class SettingsPagerAdapter(fm: FragmentManager, private val settingsFragment: SettingsFragment) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        // Must match the positions handled in getItem, 0 through 5; a larger count would show
        // extra location pages.
        return 6
    }

    /**
     * Builds a new fragment on every call.
     */
    override fun getItem(position: Int): Fragment {
        // The order of the cases sets the page order, e.g. position 2 is notifications.
        when (position) {
            0 -> return LocationSettingsFragment.create().apply {
                // Setting the listener here ties every page's callbacks to settingsFragment.
                listener = settingsFragment
            }
            1 -> return MapSettingsFragment.createInstance().apply {
                listener = settingsFragment
            }
            2 -> return NotificationsFragment.newInstance().apply {
                listener = settingsFragment
            }
            3 -> return LanguageSettingsFragment.create().apply {
                listener = settingsFragment
            }
            4-> return DashboardTimerFragment.create().apply {
                listener = settingsFragment
            }
            5-> return TouchIdFragment.newInstance().apply {
                listener = settingsFragment
            }
            else -> return LocationSettingsFragment.create().apply {
                listener = settingsFragment
            }
        }

    }


}
