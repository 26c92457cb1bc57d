/*
 * Reads and writes one Gson-serialized value per class in a single preferences file, keyed by the
 * class's full name, so two stores for the same class share one entry.
 */
package storage

import android.content.Context
import com.google.gson.Gson

/**
 * Keeps one object per class in shared preferences as Gson JSON, keyed by the class name.
 */
class ObjectStore<T>(context: Context?, private val type: Class<T>) {

    /**
     * A null context throws here.
     */
    private val preferences = context!!.getSharedPreferences("object_store", Context.MODE_PRIVATE)

    fun read(): T? = preferences.getString(type.name, null)?.let { Gson().fromJson(it, type) }

    fun write(value: T) = preferences.edit().putString(type.name, Gson().toJson(value)).apply()

    fun clear() = preferences.edit().remove(type.name).apply()
}
