package com.dalvanix.settings

import androidx.fragment.app.Fragment

class SettingsFragment : Fragment() {
    companion object {
        var reloadRequired = false
        fun updateReloadRequired(isReload: Boolean) { reloadRequired = isReload }
    }
}
