/*
 * Parcelable request naming a socket action and its units; with no arguments it means "ADDALL"
 * with null units.
 */
package com.dalvanix.domain.socket.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class SocketAction(val action: String? = Action.ADD_ALL.actionPerformed, val units: List<String>? = null) : Parcelable {


  enum class Action(val actionPerformed: String) {
    ADD("ADD"), ADD_ALL("ADDALL"), REMOVE("REMOVE"), REMOVE_ALL("REMOVEALL");

  }


}
