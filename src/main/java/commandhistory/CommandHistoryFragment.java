/*
 * Shows the commands sent to one account as a plain list loaded by SentCommandsLoader.
 * onViewCreated reads the account id and name from the arguments, wires the close button to the
 * listener given through setListener, and starts the loader. Each CommandRecord becomes a two-line
 * text row for an ArrayAdapter, and a load error shows a toast. onDestroyView cancels the loader
 * so no results land on a destroyed view.
 */
package commandhistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandRecord;

import java.util.ArrayList;
import java.util.List;

import background.IoScheduler;
import commands.DataClosedListener;
import mainthread.MainThreadScheduler;
import sentcommands.SentCommandsLoader;
import subscriber.BannerSubscriber;

/**
 * The commands sent to one account's panel (ID_CUENTA, NOMBRE_CUENTA in the arguments), newest
 * first: command, values and the time it was sent. The close button tells the listener.
 */
public class CommandHistoryFragment extends Fragment {

    /**
     * May stay null; a close tap then does nothing.
     */
    private DataClosedListener listener;
    private SentCommandsLoader loader;

    public void setListener(DataClosedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_command_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the loader is given a null account id.
        String accountId = args != null ? args.getString("ID_CUENTA") : null;
        ((TextView) view.findViewById(R.id.labelAccount)).setText(args != null ? args.getString("NOMBRE_CUENTA") : null);
        view.findViewById(R.id.btnCerrar).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDataClosed();
            }
        });
        ListView list = view.findViewById(R.id.list);
        // Kept in a field so onDestroyView can cancel it.
        loader = new SentCommandsLoader(IoScheduler.get(), MainThreadScheduler.get(), accountId);
        loader.execute(new BannerSubscriber<List<CommandRecord>>() {
            @Override
            public void onNext(List<CommandRecord> records) {
                // Each row is the description, a space and the values (blank when null), then a
                // new line with the time, which is blank when the record's ISO time is null.
                List<String> rows = new ArrayList<>();
                for (CommandRecord record : records) {
                    rows.add(record.getTcmCdescripcion() + " " + (record.getCmdCValores() == null ? "" : record.getCmdCValores())
                            + "\n" + (record.getCmdTfechahoraiso() == null ? "" : record.getFechaHora()));
                }
                // getContext() is null once the fragment is detached, so late results are dropped.
                if (getContext() != null) {
                    list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The loader is null if the view was never created.
        if (loader != null) {
            loader.cancel();
        }
        super.onDestroyView();
    }
}
