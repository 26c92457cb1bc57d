/*
 * Edits the Touch ID settings: a switch turns the feature on or off and four cards pick a timeout
 * code from 0 to 3. setupViews loads the stored TouchId, builds two parallel arrays of cards and
 * radios, applies the stored values, then registers card clicks. Switch changes go to
 * onTouchIdToggled and card taps to onClick, and both report through the TouchIdListener in
 * listener.
 */
package com.dalvanix.settings

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import base.BaseBindingFragment
import com.dalvanix.core.model.TouchId
import app.ui.binding.TouchIdSettingsBinding

class TouchIdFragment : BaseBindingFragment<TouchIdSettingsBinding>() {
    /**
     * Cards and radios are filled in the same order in setupViews, so index i in either array is
     * timeout code i, from 0 for the immediately card to 3 for the ten-min card.
     */
    private lateinit var arrayOfCards: Array<CardView>

    private lateinit var arrayOfRadios: Array<RadioButton>

    lateinit var listener: TouchIdListener
    /**
     * Selected timeout code; set from storage in applyTouchId and updated by selectRadio.
     */
    private var touchIdValue = 0

    interface TouchIdListener {
        fun setTouchIdEnabled(enabled: Boolean)
        fun setTouchIdTimeout(timeout: Int)
    }

    private fun registerViewIds() {
        registerClickListener(binding.cvTouchIdImmediately.id)
        registerClickListener(binding.cvTouchIdOneMin.id)
        registerClickListener(binding.cvTouchIdFiveMin.id)
        registerClickListener(binding.cvTouchIdTenMin.id)
    }

    /**
     * Registered before applyTouchId in setupViews, so setting the switch from storage runs
     * onTouchIdToggled whenever the loaded value differs from the switch's current state.
     */
    private fun setCheckedListener() {
        binding.switchTouchId.setOnCheckedChangeListener { buttonView, isChecked ->
            onTouchIdToggled(
                buttonView,
                isChecked
            )
        }
    }

    /**
     * Enables or disables all four cards. The listener call and label recolor sit inside the loop,
     * so one toggle calls setTouchIdEnabled four times with the same value.
     */
    private fun onTouchIdToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        for (i in arrayOfCards.indices) {
            arrayOfCards[i].isEnabled = isChecked
            listener.setTouchIdEnabled(isChecked)
            if (isChecked) {
                binding.tvTouchId.setTextColor(ContextCompat.getColor(context!!, R.color.tint_color))
            } else {
                binding.tvTouchId.setTextColor(ContextCompat.getColor(context!!, R.color.disabled_text_color))
            }
        }
    }

    private fun applyTouchId(touchId: TouchId) {
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        ) // Unchecked, Checked

        val colors = intArrayOf(
            Color.GRAY,  // Unchecked
            ContextCompat.getColor(requireActivity(), R.color.tint_color)
        ) // Checked
        val buttonTintList = ColorStateList(states, colors)
        binding.switchTouchId.isChecked = touchId.isEnable

        if (binding.switchTouchId.isChecked) {
            binding.tvTouchId.setTextColor(ContextCompat.getColor(context!!, R.color.tint_color))
        } else {
            binding.tvTouchId.setTextColor(ContextCompat.getColor(context!!, R.color.disabled_text_color))
        }
        touchIdValue = touchId.touchIdValue

        // Applies the gray/tint state list to each radio.
        for (i in arrayOfRadios.indices) {
            CompoundButtonCompat.setButtonTintList(arrayOfRadios[i], buttonTintList)
        }

        // Clearing first leaves no radio checked when the stored code is outside 0..3, e.g. 7,
        // while touchIdValue keeps 7.
        clearRadios()
        when (touchIdValue) {
            0 -> selectRadio(0)
            1 -> selectRadio(1)
            2 -> selectRadio(2)
            3 -> selectRadio(3)
            else -> {}
        }
    }

    /**
     * Checks and tints one radio without touching the others, so callers clear first; an index
     * outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    private fun selectRadio(touchIdValue: Int) {
        arrayOfRadios[touchIdValue].isChecked = true
        arrayOfRadios[touchIdValue].setTextColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.tint_color
            )
        )
        this.touchIdValue = touchIdValue
    }

    private fun clearRadios() {
        for (i in arrayOfRadios.indices) {
            arrayOfRadios[i].isChecked = false
            arrayOfRadios[i].setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.gray_text_color
                )
            )
        }
    }


    /**
     * Both arrays must exist before applyTouchId, which indexes arrayOfRadios; reading either
     * lateinit array earlier would throw.
     */
    override fun setupViews(savedInstanceState: Bundle?) {
        // Load settings
        val touchId = TouchId.loadTouchId(activity)

        arrayOfRadios = arrayOf<RadioButton>(
            binding.radioTouchIdImmediately, binding.radioTouchIdOneMin, binding.radioTouchIdFiveMin, binding.radioTouchIdTenMin
        )
        arrayOfCards = arrayOf(
            binding.cvTouchIdImmediately,
            binding.cvTouchIdOneMin, binding.cvTouchIdFiveMin, binding.cvTouchIdTenMin
        )

        // Settings : Binding
        setCheckedListener()
        applyTouchId(touchId)

        // Register on click listener on views
        registerViewIds()
    }

    /**
     * Each card clears all radios, selects its own index and reports that same number as the
     * timeout code.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cv_touch_id_immediately -> {
                clearRadios()
                selectRadio(0)
                listener.setTouchIdTimeout(0)
            }


            R.id.cv_touch_id_one_min -> {
                clearRadios()
                selectRadio(1)
                listener.setTouchIdTimeout(1)
            }


            R.id.cv_touch_id_five_min -> {
                clearRadios()
                selectRadio(2)
                listener.setTouchIdTimeout(2)
            }


            R.id.cv_touch_id_ten_min -> {
                clearRadios()
                selectRadio(3)
                listener.setTouchIdTimeout(3)
            }


            else -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false; the fragment manager attaches the returned root.
        binding = TouchIdSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    companion object {
        /**
         * Puts the layout resource id into the arguments under the key "layout".
         */
        fun newInstance(): TouchIdFragment {
            val layout: Int = R.layout.touch_id_settings
            val touchIdFragment = TouchIdFragment()
            val callArgs: Bundle = Bundle().apply {
                putInt("layout", layout)
            }
            touchIdFragment.setArguments(callArgs)
            return touchIdFragment
        }
    }
}
