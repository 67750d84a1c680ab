/*
 * Keeps two lists: accounts, a private copy of every account in the current sort order, and shown,
 * the subset the RecyclerView draws. Filtering rebuilds shown from accounts, and sorting reorders
 * both lists. So a filter applied after a sort keeps that order, and a sort applied after a filter
 * keeps the filter. Every change redraws the whole list.
 */
package app.accounts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.domain.model.accounts.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The accounts list of the Accounts tab: name, street and lock state of each account; a tap hands
 * the account to the listener. The rows can be narrowed to closed ("1") or open ("0") accounts and
 * sorted by name or by last alarm.
 */
public class AccountsAdapter extends RecyclerView.Adapter<AccountsAdapter.AccountViewHolder> {

    private final Context context;
    private final List<Account> accounts;
    private final Listener listener;
    private final List<Account> shown = new ArrayList<>();

    public AccountsAdapter(Context context, List<Account> accounts, Listener listener) {
        this.context = context;
        // Copied, so the caller's list is neither sorted nor changed here.
        this.accounts = new ArrayList<>(accounts);
        this.listener = listener;
        shown.addAll(this.accounts);
    }

    /**
     * closed keeps only estado "1", open only estado "0"; neither shows every account.
     */
    public void applyLockFilter(boolean closed, boolean open) {
        shown.clear();
        for (Account account : accounts) {
            // With both flags true, accounts with estado "1" or "0" are kept and any other estado
            // is dropped. With both false, every account is kept.
            if ((!closed && !open) || (closed && "1".equals(account.getEstado()))
                    || (open && "0".equals(account.getEstado()))) {
                shown.add(account);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 1 sorts by name (A to Z), 2 by last alarm (newest first, accounts without one last).
     */
    public void applySort(int sort) {
        Comparator<Account> order;
        // Any value other than 2 falls through to name order.
        if (sort == 2) {
            order = (a, b) -> {
                Date first = a.getFechaAlarmaDate();
                Date second = b.getFechaAlarmaDate();
                // Missing dates go last. A null first date with a dated second returns 1, which
                // puts a after b. Two null dates tie.
                if (first == null || second == null) {
                    return first == null ? (second == null ? 0 : 1) : -1;
                }
                // The arguments are reversed to put the newest first: when b has the later date
                // the result is positive, so b moves ahead of a.
                return second.compareTo(first);
            };
        } else {
            // String.valueOf turns a null name into the text "null", so that account sorts by
            // those letters instead of throwing.
            order = (a, b) -> String.valueOf(a.getNombre()).compareToIgnoreCase(String.valueOf(b.getNombre()));
        }
        Collections.sort(accounts, order);
        Collections.sort(shown, order);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_account, parent, false);
        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        Account account = shown.get(position);
        holder.name.setText(account.getNombre());
        holder.address.setText(account.getCalle());
        // Only estado "1" shows the closed padlock. Any other value, null included, shows it open.
        holder.lock.setImageResource("1".equals(account.getEstado())
                ? R.drawable.ic_candado_cerrado_on : R.drawable.ic_candado_abierto_on);
        // The listener gets the bound account itself, not a position, so a tap stays correct after
        // filtering or sorting moves rows.
        holder.itemView.setOnClickListener(v -> listener.onAccountSelected(account));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    public interface Listener {
        void onAccountSelected(Account account);
    }

    static class AccountViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final ImageView lock;

        AccountViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.labelName);
            address = view.findViewById(R.id.labelAddress);
            lock = view.findViewById(R.id.ivLockState);
        }
    }
}
