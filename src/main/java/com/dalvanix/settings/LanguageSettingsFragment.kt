/*
 * Offers two radio choices for the app language and reports the chosen index to the listener: 0
 * for the English row, 1 for the Arabic row. On initialize it tints both buttons, looks up the
 * current language in the languages string array and preselects the matching row. That
 * preselection already calls the listener once, so the listener must be assigned before
 * onInitialize runs. Taps on either row go through selectLanguage, which checks one button,
 * unchecks the other and sets both text colours.
 */
package com.dalvanix.settings

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import base.BaseBindingFragment
import com.dalvanix.core.model.Language
import com.dalvanix.core.utils.StringUtils
import databinding.LanguageSettingsBinding

class LanguageSettingsFragment : BaseBindingFragment<LanguageSettingsBinding>() {

    lateinit var listener: LanguageListener

    companion object Factory {
        fun create(): LanguageSettingsFragment {
            val fragment = LanguageSettingsFragment()
            val args = Bundle()
            args.putInt("layout", R.layout.language_settings)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        setupRadioButtons()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        registerClickListener(binding.englishLayout.id)
        registerClickListener(binding.arabicLayout.id)
    }

    private fun setupRadioButtons() {
        // The negated attribute matches the unchecked state, so unchecked buttons tint gray and
        // checked ones take the primary text colour.
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        val colors = intArrayOf(Color.GRAY, ContextCompat.getColor(requireActivity(), R.color.textColorPrimary))
        val buttonTintList = ColorStateList(states, colors)
        CompoundButtonCompat.setButtonTintList(binding.englishRadioButton, buttonTintList)
        CompoundButtonCompat.setButtonTintList(binding.arabicRadioButton, buttonTintList)
        val language = Language.getLanguage()
        val langs = resources.getStringArray(R.array.languages)
        // Only index 0 selects English; any other result, whatever indexOfString returns for a
        // miss, selects the Arabic row.
        val langIndex = StringUtils.indexOfString(langs, language)
        if (langIndex == 0) {
            selectLanguage(true)
        } else {
            selectLanguage(false)
        }
    }

    /**
     * Sets both buttons on every call so exactly one is checked. It reports the index even when
     * the same row is tapped again.
     */
    private fun selectLanguage(enSelected: Boolean) {
        if (enSelected) {
            listener.onLanguageSelected(0)
            binding.englishRadioButton.isChecked = true
            binding.englishRadioButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textColorPrimary))
            binding.arabicRadioButton.isChecked = false
            binding.arabicRadioButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textColorPrimaryFaint))
        } else {
            listener.onLanguageSelected(1)
            binding.arabicRadioButton.isChecked = true
            binding.arabicRadioButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textColorPrimary))
            binding.englishRadioButton.isChecked = false
            binding.englishRadioButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textColorPrimaryFaint))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.englishLayout -> {
                selectLanguage(true)
            }
            R.id.arabicLayout -> {
                selectLanguage(false)
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = LanguageSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * SettingsFragment later uses this index to pick an entry from the languages string array.
     */
    interface LanguageListener {
        fun onLanguageSelected(selectedLanguageIndex: Int)
    }
}
