package com.renvatro.android.smartpanicsNG.features.chat

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import chatlist.ChatListFragment
import com.smartpanics.android.protegida.R

/**
 * The operator chat outside the home screen (opened from the alarm screen on a chat push): the
 * chat rooms in R.id.flChat, where a tapped room replaces the list (ChatListAdapter).
 */
class ChatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.flChat, ChatListFragment()).commit()
        }
    }
}
