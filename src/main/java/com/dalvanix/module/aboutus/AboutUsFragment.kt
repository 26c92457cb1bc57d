/*
 * Shows contact details (description, website, mail, mobile, phone, fax) and opens the website,
 * mail or dialer through ContactUtils when a row is tapped. When the view is created, initData
 * either renders an AboutUs object cached as JSON in preferences, if its language matches the
 * stored language setting, or subscribes to the shared view model's about-us result. Each Resource
 * emitted is handled in the companion, which switches the loading animation and, on success,
 * stores the data in aboutUs and calls updateViews. The click handlers read back the text that
 * updateViews wrote. binding must be inflated in onCreateView before any of this runs.
 */
package com.dalvanix.module.aboutus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieDrawable
import com.dalvanix.core.Resource
import com.dalvanix.core.Status
import com.dalvanix.core.fromJson
import com.dalvanix.core.getPreferencesGateway
import com.dalvanix.core.utils.StringUtils
import com.dalvanix.core.utils.ContactUtils
import com.dalvanix.module.remote.aboutus.model.AboutUs
import com.dalvanix.module.remote.aboutus.model.AboutUsResponse
import databinding.AboutUsBinding

class AboutUsFragment : Fragment(), View.OnClickListener {

  /**
   * Assigned in onCreateView; every other member reads it, so none may run before the view is
   * inflated.
   */
  private lateinit var binding: AboutUsBinding
  /**
   * Null until filled from the preference cache or a successful network result; updateViews
   * renders whatever it holds.
   */
  private var aboutUs: AboutUs? = null
  /**
   * Resolved when the fragment is constructed, so every instance of this fragment gets the same
   * process-wide view model.
   */
  private val viewModel = getViewModel()

  private fun updateViews() {
    // Each row and its action button are shown only when that field is non-blank; a missing field
    // hides them.
    binding.desc.visibility = if (!aboutUs?.desc.isBlankText()) View.VISIBLE else View.GONE
    binding.url.visibility = if (!aboutUs?.url.isBlankText()) View.VISIBLE else View.GONE
    binding.mail.visibility = if (!aboutUs?.mail.isBlankText()) View.VISIBLE else View.GONE
    binding.mobile.visibility = if (!aboutUs?.mobile.isBlankText()) View.VISIBLE else View.GONE
    binding.phone.visibility = if (!aboutUs?.phone.isBlankText()) View.VISIBLE else View.GONE
    binding.fax.visibility = if (!aboutUs?.fax.isBlankText()) View.VISIBLE else View.GONE
    binding.url.visibility = if (!aboutUs?.url.isBlankText()) View.VISIBLE else View.GONE
    binding.mailFab.visibility = if (!aboutUs?.mail.isBlankText()) View.VISIBLE else View.GONE
    binding.mobileFab.visibility = if (!aboutUs?.mobile.isBlankText()) View.VISIBLE else View.GONE
    binding.phoneFab.visibility = if (!aboutUs?.phone.isBlankText()) View.VISIBLE else View.GONE
    binding.faxFab.visibility = if (!aboutUs?.fax.isBlankText()) View.VISIBLE else View.GONE

    binding.desc.text = aboutUs?.desc
    binding.url.text = aboutUs?.url
    binding.mail.text = aboutUs?.mail
    binding.mobile.text = aboutUs?.mobile
    binding.phone.text = aboutUs?.phone
    binding.fax.text = aboutUs?.fax
  }

  private fun String?.isBlankText() = StringUtils.isEmpty(this, true)

  private fun loadAboutUs() {
    // The fragment is the lifecycle owner, and each emitted Resource is passed to the companion's
    // onAboutUsResult with this fragment.
    viewModel.aboutUsResult().observe(this) { it.onAboutUsResult(this) }
  }

  fun initData() {

    val blockList = arrayOf("clientone", "clienttwo", "clientthree", "clientfour")

    if ("ClientOne".lowercase() in blockList) {
      binding.logo.setImageDrawable(null)
    }
    binding.loading.repeatCount = LottieDrawable.INFINITE

    if (!getPreferencesGateway().hasKey("ABOUT_US_KEY")) {
      loadAboutUs()
    } else {
      // The cached JSON is parsed back into an AboutUs before its language is checked.
      aboutUs = fromJson(getPreferencesGateway().getString("ABOUT_US_KEY", ""), AboutUs::class.java) as AboutUs
      // Cached data is shown only when it was stored for the current language
      aboutUs?.lang?.let { lang ->
        if (lang == getPreferencesGateway().getString("LANGUAGE_KEY", "english")) {
          // The early return skips the network load. For example, if the cached lang is "english"
          // and LANGUAGE_KEY is absent, the default "english" matches and the cache is shown.
          if (aboutUs != null) updateViews()
          setLoading(false)
          return
        }
      }
      // Reached when the cached object has no lang or its lang differs from the current setting,
      // so the data is loaded again.
      loadAboutUs()
    }
  }

  /**
   * Loading animation and content are shown one at a time; true plays the animation and hides the
   * content.
   */
  fun setLoading(isLoading: Boolean) {
    if (isLoading) {
      binding.loading.playAnimation()
      binding.loading.visibility = View.VISIBLE
      binding.content.visibility = View.GONE
    } else {
      binding.loading.cancelAnimation()
      binding.loading.visibility = View.GONE
      binding.content.visibility = View.VISIBLE
    }
  }

  override fun onClick(v: View) {
    when (v.id) {

    }
  }


  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // Inflate the layout for this fragment
    binding = AboutUsBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Data is set up before the click listeners are attached.
    initData()
    binding.url.setOnClickListener { onUrlClick(this, it) }
    binding.urlLabel.setOnClickListener { onUrlLabelClick(this, it) }
    binding.mail.setOnClickListener { onMailClick(this, it) }
    binding.mailFab.setOnClickListener { onMailFabClick(this, it) }
    binding.mobile.setOnClickListener { onMobileClick(this, it) }
    binding.mobileFab.setOnClickListener { onMobileFabClick(this, it) }
    binding.phone.setOnClickListener { onPhoneClick(this, it) }
    binding.phoneFab.setOnClickListener { onPhoneFabClick(this, it) }
  }


  companion object {
    /**
     * SUCCESS with null data, or with a response whose data is null, hides the loader but leaves
     * the views as they were. ERROR shows the message as a long toast, then reveals the content.
     */
    private fun Resource<*>.onAboutUsResult(fragment: AboutUsFragment) {
      when (status) {
        Status.LOADING -> fragment.setLoading(true)
        Status.SUCCESS -> {
          fragment.setLoading(false)
          (data as AboutUsResponse?)?.data?.let {
            fragment.aboutUs = it
            fragment.updateViews()
          }
        }
        Status.ERROR -> {
          Toast.makeText(fragment.requireContext(), message!!, Toast.LENGTH_LONG).show();
          fragment.setLoading(false)
        }
      }
    }

    /**
     * Handlers use the displayed text rather than aboutUs, so they act on whatever updateViews
     * last wrote. The value row and its label or fab do the same thing.
     */
    private fun onUrlClick(fragment: AboutUsFragment, v: View) = ContactUtils.openWebsite(fragment.requireActivity(), fragment.binding.url.text.toString())
    private fun onUrlLabelClick(fragment: AboutUsFragment, v: View) = ContactUtils.openWebsite(fragment.requireActivity(), fragment.binding.url.text.toString())

    private fun onMailClick(fragment: AboutUsFragment, v: View) = ContactUtils.sendEmail(fragment.requireActivity(), fragment.binding.mail.text.toString())
    private fun onMailFabClick(fragment: AboutUsFragment, v: View) = ContactUtils.sendEmail(fragment.requireActivity(), fragment.binding.mail.text.toString())

    /**
     * Mobile and phone rows both go to the dialer, each with its own number.
     */
    private fun onMobileClick(fragment: AboutUsFragment, v: View) = ContactUtils.dialNumber(fragment.requireActivity(), fragment.binding.mobile.text.toString())
    private fun onMobileFabClick(fragment: AboutUsFragment, v: View) = ContactUtils.dialNumber(fragment.requireActivity(), fragment.binding.mobile.text.toString())

    private fun onPhoneClick(fragment: AboutUsFragment, v: View) = ContactUtils.dialNumber(fragment.requireActivity(), fragment.binding.phone.text.toString())
    private fun onPhoneFabClick(fragment: AboutUsFragment, v: View) = ContactUtils.dialNumber(fragment.requireActivity(), fragment.binding.phone.text.toString())

  }
}
