/*
 * Draws one call per row of the account calls list: the destination, the formatted call date, and
 * the phone followed by the operator. AccountCallsFragment creates it with an empty list in
 * onAttach and refreshes it through updateCalls after each parsed calls response.
 */
package app.calls;

import app.ui.binding.CallItemBinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.android.smartpanicsNG.domain.awcc.AwccLlamada;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows one AwccLlamada per row. The list is never edited in place; updateCalls swaps in a whole new
 * list.
 */
public final class CallHistoryAdapter extends RecyclerView.Adapter<CallHistoryAdapter.CallViewHolder> {
    private List<AwccLlamada> calls;
    /**
     * The pattern d/M/yyyy h:mm:ss a prints day and month without zero padding and uses a 12-hour
     * clock; Locale.US makes the marker AM or PM.
     */
    private final SimpleDateFormat dateFormat;

    public CallHistoryAdapter(List<AwccLlamada> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.calls = list;
        this.dateFormat = new SimpleDateFormat("d/M/yyyy h:mm:ss a", Locale.US);
    }

    public final void updateCalls(List<AwccLlamada> newList) {
        Intrinsics.checkNotNullParameter(newList, "newList");
        this.calls = newList;
        // notifyDataSetChanged rebinds every visible row, because the old and new lists are never
        // compared.
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.calls.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(CallViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(this.calls.get(position));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public CallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        CallItemBinding c = CallItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(c, "inflate(LayoutInflater.f\u2026.context), parent, false)");
        return new CallViewHolder(c);
    }

    public final class CallViewHolder extends RecyclerView.ViewHolder {
        private final CallItemBinding binding;

        public CallViewHolder(CallItemBinding binding) {
            super(binding.getRootView());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final void bind(AwccLlamada item) {
            Intrinsics.checkNotNullParameter(item, "item");
            this.binding.labelName.setText(item.getDestino());
            TextView textView = this.binding.labelDateTime;
            Date fecha = item.getFecha();
            // A null date becomes null text, which TextView shows as empty, so a recycled row does
            // not keep the previous item's date.
            textView.setText(fecha != null ? CallHistoryAdapter.this.dateFormat.format(fecha) : null);
            // String concatenation turns a null phone or operator into the literal text null,
            // joined by a single space.
            this.binding.labelInfo.setText(item.getTelefono() + " " + item.getOperador());
        }
    }
}
