/*
 * Shows a list of Observations as RecyclerView rows. onCreateViewHolder inflates one
 * ObservationEventItemBinding per row and stores it in a CommentViewHolder, so onBindViewHolder
 * can reuse its views, copying the item's date, user and comment into three text views. The list
 * is kept as given, not copied, so later changes to it appear only after the caller notifies the
 * adapter.
 */
package app.comments;

import app.ui.binding.ObservationEventItemBinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.android.smartpanicsNG.domain.awcc.Observations;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    private final List<Observations> items;

    public CommentAdapter(List<Observations> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.items = data;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Passing false leaves attaching to RecyclerView, which adds the row view itself.
        ObservationEventItemBinding binding = ObservationEventItemBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n            Lay\u2026, parent, false\n        )");
        return new CommentViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // RecyclerView asks only for positions below getItemCount, the current size of the shared
        // list.
        Observations item = items.get(position);
        ObservationEventItemBinding binding = holder.getBinding();
        binding.observacionesFecha.setText(item.getFecha());
        binding.observacionesUsuario.setText(item.getUsuario());
        binding.observacionesComentario.setText(item.getComentario());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class CommentViewHolder extends RecyclerView.ViewHolder {
        private final ObservationEventItemBinding binding;

        public CommentViewHolder(ObservationEventItemBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final ObservationEventItemBinding getBinding() {
            return binding;
        }
    }
}
