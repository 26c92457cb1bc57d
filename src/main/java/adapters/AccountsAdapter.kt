/*
 * Lists saved accounts through ListAdapter, which diffs each submitted list off the main thread
 * and animates only the rows that changed. Two rows count as the same account when their ids
 * match, and as unchanged when the whole entities are equal.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dalvanix.R
import com.dalvanix.domain.auth.local.UserEntity

/**
 * The drawer's saved accounts: a tap logs in with the account's token, the delete icon removes it.
 */
class AccountsAdapter(
    private val onLogin: (String) -> Unit,
    private val onDelete: (UserEntity) -> Unit
) : ListAdapter<UserEntity, AccountsAdapter.ViewHolder>(object : DiffUtil.ItemCallback<UserEntity>() {
    override fun areItemsTheSame(oldItem: UserEntity, newItem: UserEntity) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: UserEntity, newItem: UserEntity) = oldItem == newItem
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_account, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem reads the list last handed to submitList.
        val user = getItem(position)
        holder.name.text = user.username
        // Both listeners are set again on every bind, so a recycled row acts on the account it now
        // shows.
        holder.itemView.setOnClickListener { onLogin(user.token) }
        holder.delete.setOnClickListener { onDelete(user) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.accountName)
        val delete: ImageView = view.findViewById(R.id.accountDelete)
    }
}
