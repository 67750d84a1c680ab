/*
 * Shows chat rooms in a RecyclerView list and opens a ChatFragment for the room that is tapped.
 * Each row shows the room name and last-modification text, and the name is painted green when the
 * room status is "1". The adapter remembers the name color from the first row it inflates, so that
 * recycled rows can drop a leftover green. Tapping a row packs the room's fields into the fragment
 * arguments. It then shows the fragment through HomeActivity's helper or by replacing the flChat
 * container.
 */
package app.chatlist

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ChatItemBinding
import com.smartpanics.android.protegida.R
import com.renvatro.android.smartpanicsNG.domain.model.chat.ChatRoom
import com.renvatro.android.smartpanicsNG.features.chat.ChatFragment
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity

/**
 * Adapter used by the chat list recycler view to
 * show the chat rooms.
 * @param items - data to show
 * @param context - the main context
 * @param fragmentManager - used to show the selected chat.
 */
class ChatListAdapter(private val items: ArrayList<ChatRoom>,
                      private val context: Context,
                      private val fragmentManager: FragmentManager) :
    RecyclerView.Adapter<ChatViewHolder>() {

    /**
     * Name color taken from the layout before any binding recolors it; it stays null until the
     * first view holder is created.
     */
    private var defaultNameColors: ColorStateList? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val view = ChatItemBinding.inflate(LayoutInflater.from(context), parent, false)
        val holder = ChatViewHolder(view)
        // Only the first holder is sampled, and every holder inflates the same ChatItemBinding
        // layout, so one capture serves all rows.
        if (defaultNameColors == null) defaultNameColors = holder.textViewChsName.textColors
        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        holder.textViewChsName.text = items[position].chs_name
        holder.textViewChsLastModification.text = items[position].chs_lastModification
        // Only status "1" recolors the name. Other statuses restore the layout's color.
        if (items[position].chs_status == "1") {
            holder.textViewChsName.setTextColor(Color.GREEN)
        } else {
            // A recycled view may still be green from an earlier status "1" room, so the saved
            // colors are set back explicitly.
            defaultNameColors?.let { holder.textViewChsName.setTextColor(it) }
        }

        // The fragment and its arguments are built when the row is tapped, reading items at the
        // position passed to this bind.
        holder.itemView.setOnClickListener { view ->

            val chatFragment: Fragment = ChatFragment()
            // ChatFragment gets the room key, status, name and last-modification text as strings
            // under the keys idRoom, idEnable, nameUser and date.
            val args = Bundle()
            args.putString(
                "idRoom",
                items[position].chs_idKey
            )
            args.putString(
                "idEnable",
                items[position].chs_status
            )
            args.putString(
                "nameUser",
                items[position].chs_name
            )
            args.putString(
                "date",
                items[position].chs_lastModification
            )
            chatFragment.arguments = args

            /**
             * Inside HomeActivity the chat is shown through its own helper,
             * elsewhere it replaces the chat container.
             */
            if (context as Activity is HomeActivity) {
                HomeActivity.showFragment(fragmentManager, chatFragment)
            } else {
                // addToBackStack lets the back action return from the chat to the list that was
                // replaced in flChat.
                fragmentManager.beginTransaction().replace(
                    R.id.flChat,
                    chatFragment
                ).addToBackStack(null)
                    .commit()
            }

        }
    }

}
