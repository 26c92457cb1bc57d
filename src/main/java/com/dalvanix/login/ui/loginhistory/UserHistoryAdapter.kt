/*
 * Shows the saved users as rows and reports a tap on a row by passing that user's token to the
 * onClick callback. The adapter reads straight from the usersList it was given, so removeUser
 * edits that list and then notifies the RecyclerView of the removed position. Each holder comes
 * from UserViewHolder.create and fills in the name, a last-login label, and either a circular
 * avatar or a two-letter initials badge.
 */
package com.dalvanix.login.ui.loginhistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.data.CircleTransformation
import app.ui.binding.DetailRowBinding
import com.dalvanix.core.utils.DateTimeUtils
import com.dalvanix.core.utils.LocaleManager
import com.dalvanix.domain.auth.local.UserEntity
import com.squareup.picasso.Picasso
import java.util.Date
import java.util.Locale

internal class UserHistoryAdapter(val usersList: ArrayList<UserEntity>, private val onClick: (token: String) -> Unit) :
    RecyclerView.Adapter<UserHistoryAdapter.UserViewHolder>() {

    override fun getItemCount(): Int = usersList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHistoryAdapter.UserViewHolder =
        UserViewHolder.create(parent, onClick)

    override fun onBindViewHolder(holder: UserHistoryAdapter.UserViewHolder, position: Int) {
        holder.bind(usersList[position])

    }

    /**
     * The position must be a valid index in usersList. The list is changed before
     * notifyItemRemoved so the count the RecyclerView reads afterwards already excludes the row.
     */
    fun removeUser(position: Int) {
        usersList.removeAt(position)
        notifyItemRemoved(position)
    }


    class UserViewHolder(
        private val itemViewBinding: DetailRowBinding, private val onClick: (token: String) -> Unit
    ) : RecyclerView.ViewHolder(itemViewBinding.root) {

        /**
         * Text, visibility and the click listener are all set on each bind, because a recycled
         * holder still carries the previous user's state.
         */
        fun bind(user: UserEntity) {
            itemViewBinding.valueText.text = user.username
            // lastLoginDate is stored in seconds
            val date = Date(user.lastLoginDate * 1000)
            // The localized label is followed directly by the date, which DateTimeUtils formats
            // according to whether LocaleManager reports Arabic.
            itemViewBinding.label.text =
                itemView.context.getString(com.dalvanix.login.R.string.last_login_label) + DateTimeUtils.formatDayDate(
                    LocaleManager.isArabic(), date
                )

            // An empty imageUrl selects the initials badge instead of loading an image.
            if (user.imageUrl.isNotEmpty()) {
                Picasso.get().load(user.imageUrl).transform(CircleTransformation()).into(itemViewBinding.image)
                itemViewBinding.image.visibility = View.VISIBLE
                itemViewBinding.detailText.visibility = View.GONE
            } else {
                // subSequence(0, 2) needs a username of at least two characters. For example,
                // "abc" shows "AB".
                itemViewBinding.detailText.text = user.username.subSequence(0, 2)
                    .toString().uppercase(Locale.getDefault())
                itemViewBinding.image.visibility = View.GONE
                itemViewBinding.detailText.visibility = View.VISIBLE
            }
            itemView.setOnClickListener { onClick(user.token) }
        }

        companion object {
            fun create(parent: ViewGroup, onClick: (token: String) -> Unit): UserViewHolder {
                // attachToRoot is false because the RecyclerView adds the row view itself.
                val itemViewBinding = DetailRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return UserViewHolder(itemViewBinding, onClick)
            }
        }
    }
}
