/*
 * Validates a five-field form, builds a request body from the trimmed values and sends it in a
 * coroutine tied to the view's lifecycle. The send button stays disabled while the request runs.
 */
package com.dalvanix.module.contactus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dalvanix.R
import com.dalvanix.core.Status
import com.dalvanix.core.utils.AppDialogs
import com.dalvanix.domain.auth.loginRepositoryImpl
import com.dalvanix.module.remote.contactus.model.ContactUsBody
import com.dalvanix.module.remote.contactus.remote.contactUsRepositoryImpl
import databinding.FragmentContactUsBinding
import kotlinx.coroutines.launch

/** Contact us: a message form sent to the server; every field is required. */
class ContactUsFragment : Fragment() {

    private lateinit var binding: FragmentContactUsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentContactUsBinding.inflate(inflater, container, false)
        binding.btnSend.setOnClickListener { send() }
        return binding.root
    }

    private fun send() {
        val fields = listOf(binding.etEmail, binding.etFirstName, binding.etLastName, binding.etTitle, binding.etMessage)
        // Whitespace-only input counts as missing, which matches the trim applied when the body is
        // built.
        if (fields.any { it.text.isNullOrBlank() }) {
            Toast.makeText(requireContext(), getString(R.string.missing_required_data), Toast.LENGTH_LONG).show()
            return
        }
        val body = ContactUsBody(
            ContactUsBody.Data(
                email = binding.etEmail.text.toString().trim(),
                fname = binding.etFirstName.text.toString().trim(),
                lname = binding.etLastName.text.toString().trim(),
                title = binding.etTitle.text.toString().trim(),
                type = binding.spType.selectedItem.toString(),
                message = binding.etMessage.text.toString().trim(),
                username = ""
            )
        )
        // Stays disabled until the reply arrives, so a second tap can't send the same message
        // again.
        binding.btnSend.isEnabled = false
        // Runs in the view lifecycle scope, which is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // The username starts empty in the body and is filled in here; with no current user it
            // stays empty.
            body.data.username = loginRepositoryImpl().getCurrentUser()?.username.orEmpty()
            val result = contactUsRepositoryImpl.sendMessage(body)
            binding.btnSend.isEnabled = true
            if (result.status == Status.SUCCESS) {
                // Fields are cleared only on success. On failure they keep their text so the user
                // can retry, and the server's message is shown instead.
                fields.forEach { it.text.clear() }
                AppDialogs.showInfoDialog(requireActivity(), getString(R.string.contact_us_sent))
            } else {
                Toast.makeText(requireContext(), result.message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
