/*
 * Hosts the password-reset request screen: the user types an email, the send button checks it and
 * hands it to ForgetPasswordViewModel, and the fragment reacts to the view model's state stream.
 * Loading shows a blocking dialog, an error is shown on the email field, and a success shows any
 * message and moves to the verify screen carrying the email. The binding exists only between
 * onCreateView and onDestroyView, so every view access happens in callbacks tied to the view
 * lifecycle. Separate buttons go to login history or back up the stack.
 */
package com.dalvanix.login.ui.forgemtpassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.dalvanix.core.Status
import com.dalvanix.core.utils.LoadingDialog
import com.dalvanix.core.utils.PasswordValidator
import com.dalvanix.core.utils.clearError
import com.dalvanix.core.utils.showError
import com.dalvanix.core.utils.showSnackbarText
import com.dalvanix.core.utils.addDebouncedAfterTextListener
import com.dalvanix.login.R
import databinding.FragmentForgetPasswordBinding
import androidx.navigation.fragment.NavHostFragment

class ForgetPasswordFragment : Fragment() {

    private var _binding: FragmentForgetPasswordBinding? = null

    /** Valid only while the view is created. */
    private val binding get() = _binding!!

    /**
     * Scoped to the fragment, not its view, so the last state survives the view being destroyed
     * and rebuilt when returning from another destination.
     */
    private val viewModel: ForgetPasswordViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentForgetPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissed here so a dialog shown for a pending request does not outlive the view it was
        // shown for.
        LoadingDialog.dismiss()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A success kept from before this view was created (back from the verify screen) was
        // acted on already, so it does not open the verify screen again.
        val handled = viewModel.state.value
        viewModel.state.observe(viewLifecycleOwner){
            // Only a redelivered success is skipped; a stale loading or error state is applied
            // again on the new view.
            if (it === handled && it.status == Status.SUCCESS) return@observe
            when(it.status){
                Status.LOADING -> {
                    context?.let { context -> LoadingDialog.show(context) }
                }
                Status.SUCCESS -> {
                    LoadingDialog.dismiss()
                    it.message?.let {
                        binding.btSend.showSnackbarText(it)
                    }

                    // The email is read again from the field when the success arrives rather than
                    // kept from the click.
                    val email = binding.etEmail.editableText.toString().trim()
                    val action = ForgetPasswordFragmentDirections.actionForgetPasswordFragmentToVerifyEmail()
                        .setEmail(email)
                    NavHostFragment.findNavController(this).navigate(action)
                }
                Status.ERROR -> {
                    LoadingDialog.dismiss()
                    it.message?.let { message ->
                        binding.layoutEmail.showError(message)
                    }
                }
            }
        }



        binding.etEmail.addDebouncedAfterTextListener { s ->
            binding.layoutEmail.clearError()
            // Blank or whitespace-only input disables the send button and gives it the disabled
            // look; any other text enables it.
            if(s.toString().trim().isEmpty()){
                binding.btSend.isEnabled = false
                binding.btSend.setTextColor(ContextCompat.getColor(requireContext(),R.color.colorAccent))
                binding.btSend.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_button_forget_password_disabled)
            }else{
                binding.btSend.isEnabled = true
                binding.btSend.setTextColor(ContextCompat.getColor(requireContext(),R.color.white))
                binding.btSend.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_button_forget_password)
            }
        }

        binding.btSend.setOnClickListener {
            val email = binding.etEmail.editableText.toString().trim()
            // Checked again on click: emptiness first, then format, and only an email passing both
            // reaches the view model.
            if(email.isEmpty()){
                binding.layoutEmail.showError(getString(R.string.email_cannot_be_empty))
            }else if (!PasswordValidator.isValidEmail(email)){
                binding.layoutEmail.showError(getString(R.string.invalid_email_address))
            }else{
                viewModel.forgetPassword(email)
            }
        }

        binding.btLoginHistory.setOnClickListener {
            val action = ForgetPasswordFragmentDirections.actionForgetPasswordFragmentToLoginHistoryFragment()
            NavHostFragment.findNavController(this).navigate(action)
        }

        binding.btBack.setOnClickListener {
            NavHostFragment.findNavController(this).navigateUp()
        }

    }


}
