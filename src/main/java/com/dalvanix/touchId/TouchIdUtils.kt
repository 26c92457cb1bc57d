/*
 * Gates access behind a fingerprint check using the platform FingerprintManager.
 * startAuthentication reads the stored TouchId settings and checks whether the sensor can be used.
 * If the check is off or the sensor cannot be used, it grants access at once. Otherwise it creates
 * a keystore AES key, binds a fresh cipher to it, starts the sensor scan and shows a dialog. The
 * sensor callbacks report the outcome to the listener, so setListener must be called before
 * starting. State flows through fields: checkFingerprintAvailability sets fingerprintManager,
 * createKey sets keyStore, and the cancel button and callbacks share dialog and
 * cancellationSignal.
 */
package com.dalvanix.touchId

import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.view.Gravity
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.dalvanix.core.model.TouchId
import com.dalvanix.core.utils.MessageUtils
import com.dalvanix.touchId.model.TouchIDDate
import storage.ObjectStore
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.cert.CertificateException
import java.util.Date
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey

@TargetApi(Build.VERSION_CODES.M)
class TouchIdUtils(private val activity: Activity) : FingerprintManager.AuthenticationCallback() {

  companion object {
    /**
     * Alias under which createKey stores the key and initCipher looks it up, so both sides must
     * use this same name.
     */
    private const val KEY_NAME = "yourKey"

    // Results of checkFingerprintAvailability()
    private const val FINGERPRINT_UNAVAILABLE = 0
    private const val FINGERPRINT_SUCCESS = 1
    private const val FINGERPRINT_ERROR_NO_FINGERPRINTS = 2
  }

  /**
   * Rebuilt on every initCipher call and, once bound to the key, wrapped into cryptoObject.
   */
  private var cipher: Cipher? = null
  /**
   * Set only by createKey; if it is still null, initCipher's keyStore!! throws inside its try and
   * returns false.
   */
  private var keyStore: KeyStore? = null
  private var keyGenerator: KeyGenerator? = null
  private var cryptoObject: FingerprintManager.CryptoObject? = null
  /**
   * Assigned by checkFingerprintAvailability, which startAuthentication runs before startListening
   * reads it.
   */
  private var fingerprintManager: FingerprintManager? = null
  private var keyguardManager: KeyguardManager? = null
  private var listener: AuthResultListener? = null
  /**
   * Replaced on every startListening call; the cancel button and the third rejected finger stop
   * the scan through it.
   */
  private var cancellationSignal: CancellationSignal? = null
  private var dialog: Dialog? = null
  private var statusText: TextView? = null
  /**
   * Rejected fingers in the current session, reset at the start of startAuthentication.
   */
  private var failedAttempts = 0

  @Throws(FingerprintException::class)
  private fun createKey() {
    // Each catch logs the exception and rewraps it in FingerprintException, so callers handle only
    // one checked type.
    try {
      // Obtain a reference to the Keystore using the standard Android keystore container identifier ("AndroidKeystore")//
      keyStore = KeyStore.getInstance("AndroidKeyStore")

      //Get a KeyGenerator backed by the Android keystore//
      keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")

      //Initialize an empty KeyStore//
      keyStore?.load(null)

      //Initialize the KeyGenerator//
      keyGenerator?.apply {
        // The CBC mode and PKCS7 padding here must match the transformation built in initCipher,
        // or cipher init fails.
        init(
          KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            //Require the user to authenticate with a fingerprint to authorize every use of the key
            .setUserAuthenticationRequired(true)
            .setEncryptionPaddings(
              KeyProperties.ENCRYPTION_PADDING_PKCS7
            )
            .build()
        )
      }
      //Generate the key//
      keyGenerator?.generateKey()
    } catch (exc: KeyStoreException) {
      exc.printStackTrace()
      throw FingerprintException(exc)
    } catch (exc: NoSuchAlgorithmException) {
      exc.printStackTrace()
      throw FingerprintException(exc)
    } catch (exc: NoSuchProviderException) {
      exc.printStackTrace()
      throw FingerprintException(exc)
    } catch (exc: InvalidAlgorithmParameterException) {
      exc.printStackTrace()
      throw FingerprintException(exc)
    } catch (exc: CertificateException) {
      exc.printStackTrace()
      throw FingerprintException(exc)
    } catch (exc: IOException) {
      exc.printStackTrace()
      throw FingerprintException(exc)
    }

  }

  private class FingerprintException(e: Exception) : Exception(e)

  fun startAuthentication() {
    // reset failed attempts
    failedAttempts = 0
    /**
     * When nothing is stored, a default TouchId is used, and its isEnable decides whether the
     * sensor is used at all.
     */
    val touchId: TouchId = ObjectStore(activity, TouchId::class.java).read() ?: TouchId()

    val availability = checkFingerprintAvailability()

    // if Fingerprint Auth is turned off, fingerprint auth is unavailable or user has no enrolled prints, grant access
    if (!touchId.isEnable || availability == FINGERPRINT_UNAVAILABLE || availability == FINGERPRINT_ERROR_NO_FINGERPRINTS) {
      listener?.onResult(true)
    } else {
      // Create an instance of KeyStore and generate a key
      try {
        // A failed key creation is only logged; initCipher then finds no key and returns false,
        // which refuses access.
        createKey()
      } catch (exception: FingerprintException) {
        exception.printStackTrace()
      }

      // Authentication only starts if the cipher could be initialized with the key
      if (initCipher()) {
        // The !! holds because initCipher returns true only after creating and initializing the
        // cipher.
        cryptoObject = FingerprintManager.CryptoObject(cipher!!)

        // Start fingerprint authentication
        startListening(fingerprintManager, cryptoObject)

        showDialog()
      } else {
        // Without a usable key the sensor cannot be checked, so access is refused.
        listener?.onResult(false)
      }
    }
  }


  /**
   * Returns one of the three companion codes. Later checks overwrite earlier ones: with no
   * hardware detected but a manager present and no enrolled prints, the result is 2 rather than 0.
   * An insecure keyguard returns 0 immediately whatever came before.
   */
  fun checkFingerprintAvailability(): Int {
    var fingerprintAvailable = FINGERPRINT_SUCCESS
    try {
      keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
      fingerprintManager = activity.getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager

      if (fingerprintManager == null || !fingerprintManager!!.isHardwareDetected) {
        fingerprintAvailable = FINGERPRINT_UNAVAILABLE
      }

      if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
        fingerprintAvailable = FINGERPRINT_UNAVAILABLE
      }

      if (fingerprintManager != null && !fingerprintManager!!.hasEnrolledFingerprints()) {
        fingerprintAvailable = FINGERPRINT_ERROR_NO_FINGERPRINTS
      }

      if (!keyguardManager!!.isKeyguardSecure) {
        return FINGERPRINT_UNAVAILABLE
      }
    } catch (e: SecurityException) {
      // The code reached before the exception is returned, so a throw after the hardware check
      // still reports that check's result.
      MessageUtils.logException(e)
    }

    return fingerprintAvailable
  }

  fun initCipher(): Boolean {
    cipher = try {
      Cipher.getInstance(
        KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/"
            + KeyProperties.ENCRYPTION_PADDING_PKCS7
      )
    } catch (e: NoSuchAlgorithmException) {
      // These become unchecked exceptions, so an unsupported transformation crashes the caller
      // instead of returning false.
      throw RuntimeException("Failed to get Cipher", e)
    } catch (e: NoSuchPaddingException) {
      throw RuntimeException("Failed to get Cipher", e)
    }

    return try {
      keyStore?.load(null)

      // If the alias is missing, getKey gives null and the non-null cast throws, which the catch
      // below turns into false.
      val key = keyStore!!.getKey(KEY_NAME, null) as SecretKey

      cipher?.init(Cipher.ENCRYPT_MODE, key)
      true
    } catch (e: Exception) {

      // Any failure here, such as a missing keystore, a missing key or a key the cipher rejects,
      // yields false.
      false
    }
  }

  fun setListener(listener: AuthResultListener?) {
    this.listener = listener
  }

  fun showDialog() {
    dialog = Dialog(activity, R.style.transparent_dialog)
    dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
    // The back key cannot close it, so it ends only through the cancel button or an authentication
    // callback.
    dialog?.setCancelable(false)
    dialog?.setContentView(R.layout.view_fingerprint)
    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog?.window?.setGravity(Gravity.CENTER)

    statusText = dialog?.findViewById(R.id.status)
    statusText?.setTextColor(ContextCompat.getColor(activity, R.color.black))
    // Stops the scan, closes the dialog and reports access refused.
    dialog?.findViewById<Button>(R.id.btn_cancel)?.setOnClickListener {
      cancellationSignal?.cancel()
      dialog?.dismiss()
      listener?.onResult(false)
    }

    dialog?.show()
  }

  fun startListening(
    fingerprintManager: FingerprintManager?,
    cryptoObject: FingerprintManager.CryptoObject?
  ) {
    // Start the authentication process, but only if the fingerprint permission is granted.
    cancellationSignal = CancellationSignal()
    if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
      return
    }

    fingerprintManager?.authenticate(cryptoObject, cancellationSignal, 0, this, null)
  }

  override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
    // On lockout a toast explains the refusal before the common error handling below.
    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
      Toast.makeText(activity, activity.getString(R.string.too_many_attempts), Toast.LENGTH_SHORT)
        .show()
    }
    if (dialog?.isShowing == true) {
      dialog?.dismiss()
    }
    // Every error path reports refusal, after closing the dialog if it is still open.
    listener?.onResult(false)
  }

  override fun onAuthenticationFailed() {
    // Allows three wrong fingers. The first two raise the counter from 0 to 1 to 2 and shake the
    // status text. The third arrives with the counter at 2, so it cancels the scan and reports
    // false.
    if (failedAttempts >= 2) {
      cancellationSignal?.cancel()
      if (dialog?.isShowing == true) {
        dialog!!.dismiss()
      }
      listener?.onResult(false)
    } else {
      failedAttempts += 1
      statusText?.text = activity.getString(R.string.invalid_finger)
      statusText?.setTextColor(ContextCompat.getColor(activity, R.color.red))
      statusText?.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake_x))
    }
  }

  override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence) {
    // Help only shows a toast; the scan keeps running and no result is reported.
    Toast.makeText(activity, "Authentication help\n$helpString", Toast.LENGTH_SHORT).show()
  }

  override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
    // Starts the grace window SplashActivity reads before asking again.
    ObjectStore(activity, TouchIDDate::class.java).write(TouchIDDate(Date()))
    if (dialog?.isShowing == true) {
      dialog?.dismiss()
    }
    listener?.onResult(true)
  }

  /**
   * Receives true when access is granted and false when it is refused.
   */
  interface AuthResultListener {
    fun onResult(authResult: Boolean)
  }
}
