/*
 * Handles entry of a six-character verification code for the email passed in as a navigation
 * argument, with one character per input field. Each field's debounced text listener stores its
 * character in a captured local, moves focus forward or back, resets all field backgrounds to the
 * light style and re-checks whether submit can be enabled. Submitting joins the characters into
 * `code` and asks the view model to verify it. Observing the view model's state then shows a
 * loading dialog, a red error highlight with a snackbar, or navigates to set-password with the
 * email and code. setupCodeInputs needs the binding inflated in onCreateView first.
 */
package com.dalvanix.login.ui.verifyemail

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dalvanix.core.Resource
import com.dalvanix.core.Status
import com.dalvanix.core.utils.LoadingDialog
import com.dalvanix.core.utils.addDebouncedAfterTextListener
import com.dalvanix.core.utils.showSnackbarText
import com.dalvanix.login.R
import databinding.FragmentVerifyEmailBinding

class VerifyEmailFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; reading `binding` outside that window
     * throws.
     */
    private var _binding: FragmentVerifyEmailBinding? = null
    private val binding get() = _binding!!
    private val viewModel by viewModels<VerifyEmailViewModel>()
    private val args by navArgs<VerifyEmailFragmentArgs>()

    /**
     * Set on each submit click and read on SUCCESS, so the set-password screen receives exactly
     * the code that was verified.
     */
    private var code = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVerifyEmailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view on the back stack, so the view hierarchy is released
        // here.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupCodeInputs()
        // Tied to the view lifecycle, so the observer is removed in onDestroyView and never
        // touches a null binding. A success kept from before this view was created (back from
        // the next screen) was acted on already.
        val handled = viewModel.state.value
        viewModel.state.observe(viewLifecycleOwner) {
            // The check uses identity (!==), so only the exact SUCCESS instance held when this
            // view was created is skipped. A LOADING or ERROR held then is still replayed to
            // restore the dialog or the highlight.
            if (it !== handled || it.status != Status.SUCCESS) handleVerifyResource(it)
        }
        binding.loginHistoryButton.setOnClickListener(::navigateToLoginHistory)
    }

    private fun handleVerifyResource(resource: Resource<*>) {
        when (resource.status) {
            // When the fragment is detached, context is null and no dialog is shown.
            Status.LOADING ->
                context?.let { LoadingDialog.show(it) }

            Status.SUCCESS -> {
                // Both terminal statuses dismiss the dialog, so the one opened on LOADING does not
                // linger.
                LoadingDialog.dismiss()
                findNavController().navigate(
                    VerifyEmailFragmentDirections.actionVerifyEmailFragmentToSetPasswordFragment()
                        .setEmail(args.email).setCode(code)
                )
            }

            Status.ERROR -> {
                LoadingDialog.dismiss()
                // An error without a message only dismisses the dialog and leaves the fields as
                // they are.
                resource.message?.let {
                    binding.oneCodeInput.showSnackbarText(it)
                    setCodeBackgrounds(
                        requireContext().resources.getDrawable(
                            R.drawable.red_rounded_rectangle,
                            null
                        )
                    )
                }

            }
        }
    }

    /**
     * The clicked view is taken only so this matches the click-listener signature as a method
     * reference.
     */
    private fun navigateToLoginHistory(v: View) = findNavController().navigate(
        VerifyEmailFragmentDirections.actionVerifyEmailFragmentToLoginHistoryFragment()
    )

    private fun setupCodeInputs() {
        // The six values are locals captured by every listener below, so each listener sees the
        // latest value typed into the other fields.
        var one = ""
        var two = ""
        var three = ""
        var four = ""
        var five = ""
        var six = ""

        binding.oneCodeInput.addDebouncedAfterTextListener {
            // Any edit clears the red highlight left by a failed verification.
            setCodeBackgrounds(requireContext().resources.getDrawable(R.drawable.light_rounded_rectangle,null))
            one = it.toString()
            // A length of 1 means a character was typed, so focus moves right. The first field has
            // no left neighbour, so clearing it keeps focus in place.
            if (one.length == 1)
                binding.twoCodeInput.requestFocus()
            updateSubmitButton(
                one.isNotEmpty() && two.isNotEmpty() && three.isNotEmpty() && four.isNotEmpty() && five.isNotEmpty() && six.isNotEmpty()
            )
        }

        binding.twoCodeInput.addDebouncedAfterTextListener {
            setCodeBackgrounds(requireContext().resources.getDrawable(R.drawable.light_rounded_rectangle,null))
            two = it.toString()
            // Any other length, including empty after a deletion, sends focus back to the previous
            // field.
            if (two.length == 1)
                binding.threeCodeInput.requestFocus()
            else
                binding.oneCodeInput.requestFocus()
            updateSubmitButton(
                one.isNotEmpty() && two.isNotEmpty() && three.isNotEmpty() && four.isNotEmpty() && five.isNotEmpty() && six.isNotEmpty()
            )
        }

        binding.threeCodeInput.addDebouncedAfterTextListener {
            setCodeBackgrounds(requireContext().resources.getDrawable(R.drawable.light_rounded_rectangle,null))
            three = it.toString()
            if (three.length == 1)
                binding.fourCodeInput.requestFocus()
            else
                binding.twoCodeInput.requestFocus()
            updateSubmitButton(
                one.isNotEmpty() && two.isNotEmpty() && three.isNotEmpty() && four.isNotEmpty() && five.isNotEmpty() && six.isNotEmpty()
            )
        }

        binding.fourCodeInput.addDebouncedAfterTextListener {
            setCodeBackgrounds(requireContext().resources.getDrawable(R.drawable.light_rounded_rectangle,null))
            four = it.toString()
            if (four.length == 1)
                binding.fiveCodeInput.requestFocus()
            else
                binding.threeCodeInput.requestFocus()
            updateSubmitButton(
                one.isNotEmpty() && two.isNotEmpty() && three.isNotEmpty() && four.isNotEmpty() && five.isNotEmpty() && six.isNotEmpty()
            )
        }

        binding.fiveCodeInput.addDebouncedAfterTextListener {
            setCodeBackgrounds(requireContext().resources.getDrawable(R.drawable.light_rounded_rectangle,null))
            five = it.toString()
            if (five.length == 1)
                binding.sixCodeInput.requestFocus()
            else
                binding.fourCodeInput.requestFocus()
            updateSubmitButton(
                one.isNotEmpty() && two.isNotEmpty() && three.isNotEmpty() && four.isNotEmpty() && five.isNotEmpty() && six.isNotEmpty()
            )
        }

        binding.sixCodeInput.addDebouncedAfterTextListener {
            setCodeBackgrounds(requireContext().resources.getDrawable(R.drawable.light_rounded_rectangle,null))
            six = it.toString()
            // The last field has no next field, so only a deletion moves focus, back to field
            // five.
            if(six.isEmpty())
                binding.fiveCodeInput.requestFocus()
            updateSubmitButton(
                one.isNotEmpty() && two.isNotEmpty() && three.isNotEmpty() && four.isNotEmpty() && five.isNotEmpty() && six.isNotEmpty()
            )
        }

        binding.submitButton.setOnClickListener {
            code = one + two + three + four + five + six
            // Only a six-character join is sent. For example, five filled fields and one empty
            // field give length 5, and no request is made.
            if (code.length == 6)
                viewModel.verifyResetCode(args.email, code)
        }
    }

    /**
     * The same Drawable instance is assigned to all six views, so they share its state.
     */
    private fun setCodeBackgrounds(resource: Drawable) {
        binding.oneCodeInput.background = resource
        binding.twoCodeInput.background = resource
        binding.threeCodeInput.background = resource
        binding.fourCodeInput.background = resource
        binding.fiveCodeInput.background = resource
        binding.sixCodeInput.background = resource
    }

    /**
     * Text colour and background follow isEnabled: white on black when enabled, gray on the
     * disabled shape otherwise.
     */
    private fun updateSubmitButton(enabled: Boolean) = with(binding.submitButton) {
        isEnabled = enabled
        with(enabled) {
            if (this) {
                setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                background = ContextCompat.getDrawable(requireContext(), R.drawable.black_rounded_rectangle)
            } else {
                setTextColor(ContextCompat.getColor(requireContext(), R.color.gray))
                background = ContextCompat.getDrawable(requireContext(), R.drawable.disabled_rounded_rectangle)
            }
        }
    }
}
