/*
 * Lists the remote commands of an alarm panel and sends the one tapped. onViewCreated reads the
 * arguments that newInstance builds, hides the close button when the screen is opened from home,
 * and calls loadCommands. loadCommands fetches the panel with PanConfigLoader and keeps it and its
 * command list. A tap calls send, which runs a CommandSender with that panel, the command and the
 * account id, then tells the CommandSentListener. The progress view shows when a load or send
 * starts and hides on error or completion.
 */
package commands

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.commands.CommandSender
import app.commands.PanConfigLoader
import background.IoScheduler
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.model.commands.Command
import com.renvatro.android.smartpanicsNG.domain.model.commands.Pan
import com.smartpanics.android.protegida.R
import mainthread.MainThreadScheduler
import subscriber.BannerSubscriber

/**
 * The remote commands of an account's alarm panel; a tap sends that command. Opened from an
 * account card (id and name in the arguments) or from the home menu, where it works on the
 * logged-in account. Over an account card its close button hands back to the card.
 */
class CommandsFragment : Fragment() {

    private var listener: CommandSentListener? = null
    /**
     * Null until a load succeeds; send returns at once while it is null.
     */
    private var pan: Pan? = null
    /**
     * Adapter rows are mapped from this list in the same order, so a tapped position indexes it
     * directly.
     */
    private var commands: List<Command> = emptyList()
    private lateinit var list: ListView
    private lateinit var progress: View

    fun setListener(listener: CommandSentListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_commands, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments or a missing flag both count as opened from home, which hides the
        // close button.
        val fromHome = arguments?.getBoolean(ARG_FROM_HOME, true) ?: true
        view.findViewById<TextView>(R.id.textTitle).setText(R.string.my_command)
        view.findViewById<TextView>(R.id.labelAccount).text = arguments?.getString(ARG_NAME) ?: ""
        val close = view.findViewById<ImageView>(R.id.btnCerrar)
        close.visibility = if (fromHome) View.GONE else View.VISIBLE
        // The tap reaches the parent only if the parent implements DataClosedListener; otherwise
        // it does nothing.
        close.setOnClickListener { (parentFragment as? DataClosedListener)?.onDataClosed() }
        progress = view.findViewById(R.id.progressCommands)
        list = view.findViewById(R.id.list)
        list.setOnItemClickListener { _, _, position, _ -> send(commands[position]) }
        loadCommands()
    }

    /**
     * Without an id argument, the logged-in account from the app config is used.
     */
    private fun accountId(): String =
        arguments?.getString(ARG_ID) ?: RenvaTroApplication.appConfigData.accountId

    private fun loadCommands() {
        progress.visibility = View.VISIBLE
        PanConfigLoader(IoScheduler.get(), MainThreadScheduler.get(), accountId())
            .execute(object : BannerSubscriber<Pan>() {
                override fun onNext(result: Pan) {
                    pan = result
                    // A null command list becomes empty, so the panel is still kept and the
                    // empty-list toast shows.
                    commands = result.comandoList ?: emptyList()
                    // Results are stored even when detached, but the list is not touched then.
                    val ctx = context ?: return
                    list.adapter = ArrayAdapter(ctx, android.R.layout.simple_list_item_1,
                        commands.map { it.name })
                    if (commands.isEmpty()) {
                        Toast.makeText(context, R.string.noremote_commands, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onError(e: Throwable) {
                    progress.visibility = View.GONE
                    context?.let { Toast.makeText(it, R.string.noremote_commands, Toast.LENGTH_SHORT).show() }
                }

                override fun onComplete() {
                    progress.visibility = View.GONE
                }
            })
    }

    private fun send(command: Command) {
        val panel = pan ?: return
        progress.visibility = View.VISIBLE
        // The id string is parsed as a double and truncated, so "1234" and "1234.0" both give
        // 1234; text that is not a number throws NumberFormatException here.
        val sender = CommandSender(IoScheduler.get(), MainThreadScheduler.get(), accountId().toDouble().toInt())
        sender.setCommand(command)
        sender.setPan(panel)
        sender.execute(object : BannerSubscriber<String>() {
            override fun onNext(answer: String) {
                context?.let { Toast.makeText(it, R.string.command_sent, Toast.LENGTH_SHORT).show() }
                // Runs only on a reply; errors reach onError and the listener is not told.
                listener?.onCommandSent()
            }

            override fun onError(e: Throwable) {
                progress.visibility = View.GONE
                context?.let { Toast.makeText(it, R.string.connection_error_android, Toast.LENGTH_LONG).show() }
            }

            override fun onComplete() {
                progress.visibility = View.GONE
            }
        })
    }

    companion object {
        private const val ARG_ID = "ID_CUENTA"
        private const val ARG_NAME = "NOMBRE_CUENTA"
        private const val ARG_FROM_HOME = "FROM_HOME"

        /**
         * Pass fromHome false to show the close button when the screen is opened over an account
         * card.
         */
        fun newInstance(accountId: String?, accountName: String?, fromHome: Boolean): CommandsFragment =
            CommandsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ID, accountId)
                    putString(ARG_NAME, accountName)
                    putBoolean(ARG_FROM_HOME, fromHome)
                }
            }
    }
}
