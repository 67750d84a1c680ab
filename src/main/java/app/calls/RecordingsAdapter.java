/*
 * Backs the recorded-calls list. Each row shows the duration through the duration string resource,
 * the formatted date, the alarm and the description joined by a space, and a title bar coloured
 * from the recording's background color. A tap passes the row's adapter position to the listener,
 * which AccountCallsFragment supplies as a PlayRecordingHandler holding the same parsed result.
 * The static accessors let the inner view holder reach the adapter's private fields.
 */
package app.calls;

import app.ui.binding.RecordedCallItemBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccRecordedCall;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;

public final class RecordingsAdapter extends RecyclerView.Adapter<RecordingsAdapter.RecordingViewHolder> {
   private final Context context;
   private final SimpleDateFormat dateFormat;
   private final Function1<Integer, Unit> listener;
   /**
    * Held as given and never replaced; showRecordings builds a whole new adapter for each response
    * instead.
    */
   private final List<AwccRecordedCall> recordings;

   public RecordingsAdapter(Context context, List<AwccRecordedCall> list, Function1<? super Integer, Unit> mInterface) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(list, "list");
      Intrinsics.checkNotNullParameter(mInterface, "mInterface");
      this.context = context;
      this.recordings = list;
      // The cast only narrows the generic type: a function that accepts any supertype of Integer
      // also accepts an Integer.
      this.listener = (Function1<Integer, Unit>) mInterface;
      this.dateFormat = new SimpleDateFormat("d/M/yyyy h:mm:ss a", Locale.US);
   }

   public static final Context getContext(RecordingsAdapter adapter) {
      return adapter.context;
   }

   public static final SimpleDateFormat getDateFormat(RecordingsAdapter adapter) {
      return adapter.dateFormat;
   }

   public static final Function1 getListener(RecordingsAdapter adapter) {
      return adapter.listener;
   }

   @Override
   public int getItemCount() {
      return this.recordings.size();
   }

   @Override
   public void onBindViewHolder(RecordingsAdapter.RecordingViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      holder.bind(this.recordings.get(position));
   }

   @Override
   public RecordingsAdapter.RecordingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      RecordedCallItemBinding itemBinding = RecordedCallItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
      Intrinsics.checkNotNullExpressionValue(itemBinding, "inflate(LayoutInflater.f\u2026.context), parent, false)");
      return new RecordingsAdapter.RecordingViewHolder(itemBinding);
   }

   public final class RecordingViewHolder extends RecyclerView.ViewHolder {
      private final RecordedCallItemBinding binding;

      public RecordingViewHolder(RecordedCallItemBinding binding) {
         super(binding.getRoot());
         Intrinsics.checkNotNullParameter(binding, "binding");
         this.binding = binding;
      }

      /**
       * The position is read at click time, not at bind time, so a tap follows the row after items
       * move; getAdapterPosition gives RecyclerView.NO_POSITION (-1) while the holder has no
       * current position.
       */
      private static final void onItemClicked(RecordingsAdapter adapter, RecordingsAdapter.RecordingViewHolder holder, View view) {
         Intrinsics.checkNotNullParameter(adapter, "adapter");
         Intrinsics.checkNotNullParameter(holder, "this$1");
         Function1 clickListener = RecordingsAdapter.getListener(adapter);
         clickListener.invoke(holder.getAdapterPosition());
      }

      public final void bind(AwccRecordedCall item) {
         Intrinsics.checkNotNullParameter(item, "item");
         TextView label = this.binding.durationLabel;
         // getString fills the duration resource's format argument with getDuracion().
         String text = RecordingsAdapter.this.context.getString(R.string.duration, item.getDuracion());
         label.setText(text);
         Date fecha = item.getFecha();
         if (fecha != null) {
            label = this.binding.dateTimeLabel;
            text = RecordingsAdapter.getDateFormat(RecordingsAdapter.this).format(fecha);
            label.setText(text);
         } else {
            // Cleared on purpose because holders are recycled; without this a row with no date
            // would keep the previous item's date.
            this.binding.dateTimeLabel.setText("");
         }

         TextView nameLabel = this.binding.nameLabel;
         StringBuilder name = new StringBuilder();
         name.append(item.getAlarma());
         name.append(' ');
         name.append(item.getDescripcion());
         nameLabel.setText((CharSequence) name.toString());
         View titleLayout = this.binding.titleLayout;
         // Example: a background color of 0x00FF00 becomes the string ff00, parses back to 65280,
         // and 65280 minus 0x1000000 gives 0xFF00FF00, which is opaque green.
         text = Integer.toString(item.getBackgroundColor(), CharsKt.checkRadix(16));
         Intrinsics.checkNotNullExpressionValue(text, "toString(this, checkRadix(radix))");
         // subtracting 0x1000000 sets the alpha byte to 0xFF for a 24-bit RGB value
         titleLayout.setBackgroundColor(Integer.parseInt(text, CharsKt.checkRadix(16)) - 0x1000000);
         // Set on every bind, replacing whatever listener the recycled root had for its earlier
         // item.
         this.binding.getRoot().setOnClickListener(view -> onItemClicked(RecordingsAdapter.this, this, view));
      }
   }
}
