package app.chatlist

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ChatItemBinding

/** A chat room row: its name and the time of its last change. */
class ChatViewHolder(binding: ChatItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val textViewChsName: TextView = binding.textViewChsName
    val textViewChsLastModification: TextView = binding.textViewChsLastModification
}
