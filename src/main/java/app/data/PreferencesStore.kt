/*
 * Reads and writes typed values in one private SharedPreferences file through reified helpers that
 * pick the getter or putter from the value's class. Every access goes through
 * ApplicationHolder.application, so it must be set before any call.
 */
package app.data

import android.content.Context
import android.content.SharedPreferences
import com.dalvanix.core.getPreferencesGateway

class PreferencesStore {

    // Reads a preference of the reified type T; a missing string value fails the cast to T.
    private inline fun <reified T> SharedPreferences.typedValue(name: String, defaultValue: T): T {

        val value: Any? = when (T::class) {

            Boolean::class -> {
                // A null default fails the !! here and throws NullPointerException instead of
                // being returned.
                getBoolean(name, (defaultValue as Boolean?)!!)
            }
            Int::class -> {
                getInt(name, (defaultValue as Int?)!!)
            }
            Long::class -> {
                getLong(name, (defaultValue as Long?)!!)
            }
            Float::class -> {
                getFloat(name, (defaultValue as Float?)!!)
            }
            String::class -> {
                getString(name, (defaultValue as String?)!!)
            }
            else -> {
                // Only Boolean, Int, Long, Float and String are handled, and any other T throws.
                throw UnsupportedOperationException("not supported preferences type")
            }
        }

        return value as T
    }

    /**
     * Values are staged on an editor and committed with apply(), which updates memory at once and
     * writes to disk in the background. An unsupported type throws before apply runs.
     */
    private inline fun <reified T> SharedPreferences.setTypedValue(name: String, valueSet: T) {

        with(this.edit())
        {
            when (T::class) {

                Boolean::class -> {
                    putBoolean(name, valueSet as Boolean)
                }
                Int::class -> {
                    putInt(name, valueSet as Int)
                }
                Long::class -> {
                    putLong(name, valueSet as Long)
                }
                Float::class -> {
                    putFloat(name, valueSet as Float)
                }
                String::class -> {
                    putString(name, valueSet as String)
                }
                else -> {
                    throw UnsupportedOperationException("not supported preferences type")
                }
            }

            apply()
        }
    }

    /**
     * The Boolean and String overloads fix T from the type of the default, so getValue("x", false)
     * reads a Boolean.
     */
    private fun getValue(key: String, defaultValue: Boolean) = ApplicationHolder.application
            .getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).typedValue(key, defaultValue)

    private fun setValue(key: String, value: Boolean) = ApplicationHolder.application
            .getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).setTypedValue(key, value)


    private fun getValue(key: String, defaultValue: String) = ApplicationHolder.application
            .getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).typedValue(key, defaultValue)

    fun getToken() = getValue("KEY_TOKEN", "")

    fun getString(key: String, defaultValue: String) = getValue(key, defaultValue)

    /**
     * Returns false when the key was never stored.
     */
    fun getSensorsView() = getValue("KEY_SENSORS_VIEW", false)

    /**
     * Both notification calls go through the instance from getPreferencesGateway() rather than
     * this one, under the key NOTIFICATIONS.
     */
    fun setNotifications(value: Boolean) = getPreferencesGateway().setValue("NOTIFICATIONS", value)

    fun getNotifications(defaultValue: Boolean) = getPreferencesGateway().getValue("NOTIFICATIONS", defaultValue)

    /**
     * Removal is applied in the background like other writes. Removing an absent key does nothing.
     */
    fun removeKey(key: String) = ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE)
            .edit().remove(key).apply()

    /**
     * True for a stored key of any type, whatever its value.
     */
    fun hasKey(key: String) = ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE)
            .contains(key)

}
