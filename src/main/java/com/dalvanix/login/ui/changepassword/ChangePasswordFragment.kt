/*
 * Collects a new password twice, checks it locally and asks ChangePasswordViewModel to reset it
 * for the email and code passed in as navigation arguments. onViewCreated attaches text listeners
 * that keep both fields' trimmed text in local variables shared by the listener closures, and the
 * submit click reads those variables. The view model's resetResult LiveData drives a loading
 * dialog, then either navigation to the login screen on success or a snackbar on error. The
 * binding exists only between onCreateView and onDestroyView, so binding access must happen while
 * the view is alive.
 */
package com.dalvanix.login.ui.changepassword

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
import com.dalvanix.core.ui.widgets.CustomButton
import com.dalvanix.core.utils.LoadingDialog
import com.dalvanix.core.utils.PasswordValidator
import com.dalvanix.core.utils.addDebouncedAfterTextListener
import com.dalvanix.core.utils.clearError
import com.dalvanix.core.utils.showError
import com.dalvanix.core.utils.showSnackbarTextWithAction
import com.dalvanix.login.R
import com.dalvanix.module.remote.base.BaseResponse
import app.ui.binding.FragmentChangePasswordBinding

class ChangePasswordFragment : Fragment() {
    private var _binding: FragmentChangePasswordBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    private val viewModel: ChangePasswordViewModel by viewModels()
    val args: ChangePasswordFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentChangePasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the fragment, which can outlive its view on the back stack,
        // does not keep the destroyed hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after inflation, since it reads the current field text and attaches listeners
        // to the bound views.
        validatePasswords()
        // Observing with viewLifecycleOwner stops callbacks before the binding is cleared; a new
        // observer after view recreation receives the latest stored result.
        viewModel.resetResult.observe(viewLifecycleOwner) { result ->
            onResetResult(result)
        }
        binding.backIcon.setOnClickListener {
            navigateToLoginHistory(it)
        }
    }

    /**
     * Styles the Submit button according to enabled state.
     */
    private fun styleSubmitButton(enabled: Boolean): CustomButton = binding.btnSubmit.apply {
        isEnabled = enabled
        // Enabled pairs white text with one drawable, disabled pairs grey text with another, so
        // the look always matches isEnabled.
        if (enabled) {
            setTextColor(ContextCompat.getColor(context, R.color.white))
            background = ContextCompat.getDrawable(context, R.drawable.custom_shape_with_button)
        } else {
            setTextColor(ContextCompat.getColor(requireContext(), R.color.grey))
            background = ContextCompat.getDrawable(requireContext(), R.drawable.custom_shape_button)
        }
    }


    /**
     * Handles UI state changes for reset password
     */
    private fun onResetResult(result: Resource<BaseResponse>) {
        when (result.status) {
            Status.LOADING -> {
                // context is null once the fragment is detached, and then no dialog is shown.
                context?.let { LoadingDialog.show(context = it) }
            }

            Status.SUCCESS -> {
                LoadingDialog.dismiss()
                findNavController().navigate(
                    ChangePasswordFragmentDirections.actionChangePasswordToLoginFragment()
                )
            }

            Status.ERROR -> {
                LoadingDialog.dismiss()
                val errorMessage = result.message
                // With a null message the dialog is dismissed and nothing else is shown.
                if (errorMessage != null) {
                    binding.etNewPassword.showSnackbarTextWithAction(errorMessage)
                }
            }

            else -> Unit
        }
    }
    /**
     * Navigates to the login history screen.
     */
    private fun navigateToLoginHistory(view: View) {
        findNavController().navigate(ChangePasswordFragmentDirections.actionChangePasswordFragmentToLoginHistoryFragment())
    }

    /**
     * Sets up text watchers for the password fields and the submit button's validation.
     */
    private fun validatePasswords() {
        // Seeded with the fields' text at setup; each listener overwrites only its own variable,
        // and all closures share both, so the submit handler sees the latest values the listeners
        // recorded.
        var newPassword = binding.etNewPassword.editableText.toString().trim()
        var confirmPassword = binding.etConfirmNewPassword.editableText.toString().trim()
        binding.etNewPassword.addDebouncedAfterTextListener {
            newPassword = it.toString().trim()
            // The button enables when either field has text, e.g. "abc" in new and "" in confirm
            // enables it, and the empty checks in onSubmitClicked then catch the blank field;
            // errors on both layouts clear as soon as typing leaves any text.
            styleSubmitButton(newPassword.isNotEmpty() || confirmPassword.isNotEmpty())
            if (newPassword.isNotEmpty() || confirmPassword.isNotEmpty()) {
                binding.layoutConfirmNewPassword.clearError()
                binding.layoutNewPassword.clearError()
            }
        }
        binding.etConfirmNewPassword.addDebouncedAfterTextListener {
            confirmPassword = it.toString().trim()
            styleSubmitButton(newPassword.isNotEmpty() || confirmPassword.isNotEmpty())
            if (newPassword.isNotEmpty() || confirmPassword.isNotEmpty()) {
                binding.layoutConfirmNewPassword.clearError()
                binding.layoutNewPassword.clearError()
            }
        }
        // Passes the captured variables rather than reading the fields, so it submits the last
        // values the listeners recorded.
        binding.btnSubmit.setOnClickListener {
            onSubmitClicked(newPassword, confirmPassword, it)
        }
    }

    /**
     * Handles the click event for the submit button.
     */
    private fun onSubmitClicked(
        newPassword: String,
        confirmPassword: String,
        view: View
    ) {
        // Checks run in order and stop at the first failure: empty new, empty confirm,
        // PasswordValidator rejection, then mismatch; e.g. new "abc1" with confirm "" shows the
        // required message only under the confirm field.
        if (newPassword.isEmpty()) {
            binding.layoutNewPassword.showError(requireContext().getString(R.string.password_id_required_msg))
            return
        }
        if (confirmPassword.isEmpty()) {
            binding.layoutConfirmNewPassword.showError(requireContext().getString(R.string.password_id_required_msg))
            return
        }
        // Only the new password is validated; the later equality check means a valid one also
        // covers confirm.
        if (!PasswordValidator.isValid(newPassword)) {
            binding.layoutNewPassword.showError(requireContext().getString(R.string.invalid_password))
            binding.layoutConfirmNewPassword.showError(requireContext().getString(R.string.invalid_password))
            return
        }
        if (!newPassword.contentEquals(confirmPassword)) {
            binding.layoutNewPassword.showError(requireContext().getString(R.string.password_not_match_msg))
            binding.layoutConfirmNewPassword.showError(requireContext().getString(R.string.password_not_match_msg))
            return
        }
        // Reached only when both trimmed values are non-empty, valid and equal; the confirm value
        // is not sent.
        viewModel.resetPassword(args.email, args.code, newPassword)
    }
}
