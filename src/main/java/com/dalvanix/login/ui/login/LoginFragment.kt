/*
 * Runs a login screen: it enables the login button only when both trimmed fields are filled, sends
 * the credentials to LoginViewModel, and reacts to three LiveData streams bound to the view
 * lifecycle. A session check either moves straight to the history screen or, when the screen was
 * reached from history, only reveals the history button. A separate one-shot event can move to the
 * tutorial screen. Login results show a loading dialog, then either store the user and start
 * MainActivity on HTTP 200, or restyle the fields as errors and count the failure. From the third
 * failure on, the forgot-password link is replaced by a button.
 */
package com.dalvanix.login.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.dalvanix.core.Resource
import com.dalvanix.core.Status
import com.dalvanix.core.utils.StringUtils
import com.dalvanix.core.utils.EventObserver
import com.dalvanix.core.utils.LoadingDialog
import com.dalvanix.core.utils.addOnTextChangedListener
import com.dalvanix.core.utils.clearError
import com.dalvanix.core.utils.showError
import com.dalvanix.core.utils.showSnackbarTextWithAction
import com.dalvanix.core.utils.showSnackbarWithAction
import com.dalvanix.domain.auth.model.LoginBody
import com.dalvanix.domain.auth.model.LoginErrorCode
import com.dalvanix.domain.auth.model.LoginResponse
import com.dalvanix.domain.auth.model.UserUtils
import com.dalvanix.login.R
import com.dalvanix.main.MainActivity
import databinding.LoginBinding
import navgraph.GlobalDirections
import java.net.HttpURLConnection
import androidx.navigation.fragment.NavHostFragment

class LoginFragment : Fragment() {

    private var _binding: LoginBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so every use must fall inside the
     * view lifecycle.
     */
    private val binding: LoginBinding
        get() = _binding!!

    /**
     * Scoped to this fragment, so the ViewModel and its LiveData outlive view recreation, for
     * example when coming back from the back stack.
     */
    private val viewModel: LoginViewModel by viewModels()
    /**
     * Kept only in memory on the fragment, so it survives view recreation but is not written to
     * savedInstanceState here.
     */
    private var failedAttempts = 0
    /**
     * Read lazily; onLoginStateChanged uses its commingFromHistory flag to decide between
     * navigating and showing a button.
     */
    val navArgs: LoginFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = LoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold a destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
    }

    @Suppress("DEPRECATION")
    private fun initViews() {
        // Any edit in either field reruns onInputChanged, which also undoes the error styling left
        // by onLoginFailed.
        binding.loginEtUsername.addOnTextChangedListener { _, _, _, _ -> onInputChanged() }
        binding.loginEtPassword.addOnTextChangedListener { _, _, _, _ -> onInputChanged() }
        // Only the password field handles the IME action, since it is the last input.
        binding.loginEtPassword.setOnEditorActionListener(::onEditorAction)
        binding.loginButton.setOnClickListener(::onLoginClick)
        binding.forgotPasswordButton.setOnClickListener(::onForgotPasswordClick)
        binding.forgotPasswordLink.setOnClickListener(::onForgotPasswordLinkClick)
        binding.loginHistoryButton.setOnClickListener(::onLoginHistoryClick)
    }

    private fun observeViewModel() {
        // Observers are tied to viewLifecycleOwner because every callback goes through binding,
        // whose backing _binding is null once the view is gone.
        viewModel.sessionStateLiveData.observe(viewLifecycleOwner, EventObserver { shouldNavigate ->
            if (shouldNavigate) {
                NavHostFragment.findNavController(this)
                    .navigate(GlobalDirections.actionGlobalTutorialFragment())
            }
        })
        // sessionFound() is called again each time the view is created, and onLoginStateChanged
        // receives its result.
        viewModel.sessionFound().observe(viewLifecycleOwner, this::onLoginStateChanged)
        viewModel.loginResultLiveData.observe(viewLifecycleOwner, this::onLoginResult)
    }

    private fun onInputChanged() {
        binding.loginLayoutUsername.clearError()
        binding.loginLayoutPassword.clearError()

        // Trimming means input made only of spaces counts as empty and keeps the button disabled.
        val username = binding.loginEtUsername.editableText.toString().trim()
        val password = binding.loginEtPassword.editableText.toString().trim()

        if (username.isEmpty() || password.isEmpty()) {
            binding.loginButton.isEnabled = false
            binding.loginButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.dark_74))
            binding.loginButton.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.button_login_background_disabled
            )
        } else {
            binding.loginButton.isEnabled = true
            binding.loginButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            binding.loginButton.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.button_login_background_enabled
            )
        }
        // Passing 0 as the end drawable removes the error icon, and the text goes back to the
        // normal color.
        setFieldStyles(0, R.color.dark_36)
        // Restores the toggle that onLoginFailed turns off, so it returns on the first edit after
        // a failure.
        if (!binding.loginLayoutPassword.isPasswordVisibilityToggleEnabled()) binding.loginLayoutPassword.setPasswordVisibilityToggleEnabled(true)
    }

    /**
     * Applies the same end icon and text color to both fields at once, so they always show the
     * same state.
     */
    private fun setFieldStyles(@DrawableRes eye: Int, @ColorRes color: Int) {
        binding.loginLayoutUsername.showError("")
        binding.loginLayoutPassword.showError("")
        // The start icons stay fixed and only the end slot changes, and a resource id of 0 leaves
        // that slot empty.
        binding.loginEtPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.icon_lock,
            0,
            eye,
            0
        )
        binding.loginEtUsername.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.ic_user,
            0,
            eye,
            0
        )
        binding.loginEtPassword.setTextColor(ContextCompat.getColor(requireActivity(), color))
        binding.loginEtUsername.setTextColor(ContextCompat.getColor(requireActivity(), color))
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onEditorAction(editText: TextView?, id: Int, event: KeyEvent?): Boolean {
        // Returning false even for DONE lets the default IME handling go on after the keyboard is
        // hidden.
        return if (id == EditorInfo.IME_ACTION_DONE) {
            StringUtils.hideKeyboard(requireActivity())
            false
        } else false
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onLoginClick(view: View) {
        // Uses the same trimming as onInputChanged, so the values sent are the ones that enabled
        // the button.
        val username = binding.loginEtUsername.editableText.toString().trim()
        val password = binding.loginEtPassword.editableText.toString().trim()

        viewModel.login(
            LoginBody(
                data = LoginBody.Data(
                    username = username,
                    password = password
                )
            )
        )
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onForgotPasswordClick(view: View) {
        // The link and the button go to the same destination, and onLoginFailed chooses which one
        // is visible.
        NavHostFragment.findNavController(this)
            .navigate(LoginFragmentDirections.actionLoginFragmentToForgetPasswordFragment())
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onForgotPasswordLinkClick(view: View) {
        NavHostFragment.findNavController(this)
            .navigate(LoginFragmentDirections.actionLoginFragmentToForgetPasswordFragment())
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onLoginHistoryClick(view: View) {
        NavHostFragment.findNavController(this)
            .navigate(LoginFragmentDirections.actionLoginFragmentToLoginHistoryFragment())
    }

    /**
     * LOADING and any other status fall through to the empty branch, so the history button keeps
     * its current visibility.
     */
    private fun onLoginStateChanged(resource: Resource<*>) {
        when (resource.status) {
            Status.SUCCESS -> {
                // Coming back from the history screen, only the button is shown; otherwise a valid
                // session goes straight to the history screen.
                if (navArgs.commingFromHistory) {
                    binding.loginHistoryButton.visibility = View.VISIBLE
                } else {
                    NavHostFragment.findNavController(this)
                        .navigate(LoginFragmentDirections.actionLoginFragmentToLoginHistoryFragment())
                }
            }
            Status.ERROR -> {
                binding.loginHistoryButton.visibility = View.GONE
            }
            else -> {}
        }
    }

    private fun onLoginResult(resource: Resource<LoginResponse>) {
        when (resource.status) {
            Status.LOADING -> {
                // If the fragment is detached, context is null and no dialog is shown, but the
                // later dismiss calls still run.
                context?.let { LoadingDialog.show(it) }
            }
            Status.SUCCESS -> {
                // The dialog is dismissed before the body is checked, so a SUCCESS with a non-200
                // statusCode only closes the dialog.
                LoadingDialog.dismiss()
                resource.data?.let {
                    if (it.statusCode == HttpURLConnection.HTTP_OK) {
                        // The user is stored before MainActivity starts, and this fragment's
                        // activity is not finished here.
                        it.data?.user?.let { user -> UserUtils.setUser(requireActivity(), user) }
                        requireActivity().startActivity(
                            Intent(
                                requireContext(),
                                MainActivity::class.java
                            )
                        )
                    }
                }
            }
            Status.ERROR -> {
                LoadingDialog.dismiss()
                // A null message closes the dialog but shows no snackbar and does not count as a
                // failure.
                resource.message?.let { message ->
                    when {
                        // The match ignores case, and both known codes show the same generic
                        // invalid username or password message.
                        LoginErrorCode.InvalidCredentials.error.equals(
                            message,
                            ignoreCase = true
                        ) -> {
                            binding.mainLoginLayout.showSnackbarWithAction(R.string.error_invalid_username_password)
                            onLoginFailed()
                        }

                        LoginErrorCode.InvalidUser.error.equals(
                            message,
                            ignoreCase = true
                        ) -> {
                            binding.mainLoginLayout.showSnackbarWithAction(R.string.error_invalid_username_password)
                            onLoginFailed()
                        }

                        else -> {
                            binding.mainLoginLayout.showSnackbarTextWithAction(
                                message.replace("_", " ")
                            )
                            onLoginFailed()
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Trace from failedAttempts = 0: the first failure makes it 1 and the second makes it 2. The
     * third and later failures leave it at 2 and swap the link for the button.
     */
    private fun onLoginFailed() {
        setFieldStyles(R.drawable.ic_info_red_24dp, R.color.crimson_e02)
        if (failedAttempts >= 2) {
            binding.forgotPasswordLink.visibility = View.GONE
            binding.forgotPasswordButton.visibility = View.VISIBLE
        } else {
            failedAttempts++
        }
        // The toggle stays off until the next text change, when onInputChanged turns it back on.
        binding.loginLayoutPassword.setPasswordVisibilityToggleEnabled(false)
    }
}
