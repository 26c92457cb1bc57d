/*
 * Shows the users stored on the device as a list from which one can sign in again without typing
 * credentials. LoginHistoryViewModel feeds the list through its users LiveData. A swipe deletes a
 * user through both the view model and the adapter, and tapping an entry sends its token to
 * loginWithToken, behind a TouchIdUtils check on API 23 and above. The loginResult observer shows
 * a LoadingDialog while loading, stores the returned user and opens MainActivity on success, and
 * shows errors in a snackbar.
 */
package com.dalvanix.login.ui.loginhistory

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvanix.core.Status
import com.dalvanix.core.utils.LoadingDialog
import com.dalvanix.core.utils.showSnackbarTextWithAction
import com.dalvanix.domain.auth.local.UserEntity
import com.dalvanix.domain.auth.model.UserUtils
import com.dalvanix.main.MainActivity
import com.dalvanix.touchId.TouchIdUtils
import app.ui.binding.FragmentLoginHistoryBinding

class LoginHistoryFragment : Fragment() {
    private val viewModel: LoginHistoryViewModel by viewModels()
    /**
     * Throws if touched outside the span from onCreateView to onDestroyView, where _binding is
     * null.
     */
    private val binding get() = _binding!!
    private var _binding: FragmentLoginHistoryBinding? = null

    private var adapter: UserHistoryAdapter? = null
    /**
     * Mirrors the adapter's list after swipes; the snackbar text and the empty check read from it.
     */
    private var users: ArrayList<UserEntity>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentLoginHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The underline flag is OR-ed into the existing flags so other paint flags are kept.
        binding.loginBtn.paintFlags = binding.loginBtn.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        binding.loginBtn.setOnClickListener {
            findNavController().navigate(
                LoginHistoryFragmentDirections.actionLoginHistoryFragmentToLoginFragment().setCommingFromHistory(true)
            )
        }

        val itemTouchHelperCallback = object : SwipeCallback(requireContext()) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The name for the snackbar and the user to delete are read before removeUser,
                // because the removal shifts the later entries down by one.
                val position = viewHolder.bindingAdapterPosition
                binding.loginHistoryList.showSnackbarTextWithAction("${users?.get(position)?.username} Deleted")
                adapter?.usersList?.get(position)?.let { viewModel.deleteUser(it) }
                adapter?.removeUser(position)

                // Reassigned to the adapter's list so the emptiness check counts the removal just
                // made.
                users = adapter?.usersList
                // Once the last stored user is gone, fall back to the regular login screen
                if (users.isNullOrEmpty()) {
                    this@LoginHistoryFragment.findNavController().navigate(
                        LoginHistoryFragmentDirections.actionLoginHistoryFragmentToLoginFragment()
                            .setCommingFromHistory(true)
                    )
                }
            }
        }

        // The adapter is rebuilt on every emission; a null list leaves the previous adapter in
        // place. The divider and the swipe helper are attached to the list once.
        val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        // Both observers use viewLifecycleOwner, so they stop before the binding they touch is
        // cleared.
        viewModel.users.observe(viewLifecycleOwner) { list ->
            users = list as ArrayList<UserEntity>?

            if (users != null) {
                // The lambda gets the token of the tapped user.
                adapter = UserHistoryAdapter(users!!) { token ->

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val touchIdUtils = TouchIdUtils(requireActivity())

                        touchIdUtils.setListener(object : TouchIdUtils.AuthResultListener {
                            override fun onResult(authResult: Boolean) {
                                if (authResult) viewModel.loginWithToken(token)
                            }
                        })
                        touchIdUtils.startAuthentication()
                    } else {
                        viewModel.loginWithToken(token)
                    }
                }
            }

            binding.loginHistoryList.apply {
                layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                setHasFixedSize(true)
                adapter = this@LoginHistoryFragment.adapter
                itemAnimator = DefaultItemAnimator()
                if (itemDecorationCount == 0) addItemDecoration(
                    DividerItemDecoration(
                        requireContext(),
                        LinearLayoutManager.VERTICAL
                    )
                )
            }

            itemTouchHelper.attachToRecyclerView(binding.loginHistoryList)
        }

        viewModel.loginResult.observe(viewLifecycleOwner) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    LoadingDialog.dismiss()
                    // The user is saved only when the response carries one, but MainActivity is
                    // started in either case.
                    resource.data?.data?.user?.let { UserUtils.setUser(requireActivity(), it) }
                    requireContext().startActivity(Intent(activity, MainActivity::class.java))
                }
                Status.LOADING -> {
                    // context may be null once the fragment is detached, and then no dialog is
                    // shown.
                    context?.let { LoadingDialog.show(it) }
                }

                Status.ERROR -> {
                    LoadingDialog.dismiss()
                    val msg = resource.message
                    // An error with a null message only closes the dialog and shows no snackbar.
                    if (msg != null) binding.loginBtn.showSnackbarTextWithAction(msg)
                }
            }
        }
    }
}
