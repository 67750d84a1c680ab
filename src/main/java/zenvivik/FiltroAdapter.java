/*
 * A RecyclerView adapter that shows each FilterOption as a labelled radio button and lets any
 * number of them be toggled on. Selection is kept by adapter position in a HashSet rather than in
 * the items. onBindViewHolder sets each button's checked state from that set. A click flips that
 * position's membership through setSelected, which then refreshes the whole list.
 * getSelectedItemPositions gives callers a separate list of the chosen positions.
 */
package zenvivik;

import app.ui.binding.MobileStatusItemBinding;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import unnamed.FilterOption;

public final class FiltroAdapter extends RecyclerView.Adapter<FiltroAdapter.CheckboxViewHolder> {
   private final Context context;
   private final List<FilterOption> items;
   /**
    * Keys are adapter positions, so each position is either in the set once or absent. They
    * describe rows only in terms of the current items list.
    */
   private final HashSet<Integer> selectedPositions;

   @Override
   public void onBindViewHolder(CheckboxViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      FilterOption item = (FilterOption)this.items.get(position);
      holder.getBinding().radioButton.setText(item.getLabel());
      holder.getBinding().radioButton.setChecked(this.selectedPositions.contains(position));
      // The lambda captures the position from bind time. Because setSelected calls
      // notifyDataSetChanged, every row is rebound and gets a new listener with a current
      // position.
      holder.getBinding().radioButton.setOnClickListener(view -> {
         onItemClick(this, position, holder, view);
      });
   }

   private static void onItemClick(FiltroAdapter adapter, int position, CheckboxViewHolder holder, View view) {
      Intrinsics.checkNotNullParameter(adapter, "adapter");
      Intrinsics.checkNotNullParameter(holder, "$holder");
      // XOR with true negates the membership test. If position 2 is selected it gets removed, and
      // if it is unselected it gets added.
      adapter.setSelected(position, adapter.selectedPositions.contains(position) ^ true);
      // The button is updated from the set straight away, so the new state shows before the rebind
      // that notifyDataSetChanged schedules.
      holder.getBinding().radioButton.setChecked(adapter.selectedPositions.contains(position));
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public CheckboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      MobileStatusItemBinding itemBinding = MobileStatusItemBinding.inflate(LayoutInflater.from(this.context), parent, false);
      Intrinsics.checkNotNullExpressionValue(itemBinding, "inflate(LayoutInflater.f\u2026(context), parent, false)");
      return new CheckboxViewHolder(itemBinding);
   }

   public final void setSelected(int position, boolean isSelected) {
      if (isSelected) {
         this.selectedPositions.add(position);
      } else {
         this.selectedPositions.remove(position);
      }

      // The whole list is invalidated, not just the changed row, so every visible item rebinds
      // after each toggle.
      this.notifyDataSetChanged();
   }

   public final List<Integer> getSelectedItemPositions() {
      // This returns a new list, so later toggles do not change it. The order follows HashSet
      // iteration, which is not guaranteed to be ascending.
      return CollectionsKt.toList(this.selectedPositions);
   }

   public FiltroAdapter(Context context, List<FilterOption> list) {
      super();
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(list, "list");
      this.context = context;
      this.items = list;
      this.selectedPositions = new HashSet<>();
   }

   public static final class CheckboxViewHolder extends RecyclerView.ViewHolder {
      private final MobileStatusItemBinding binding;

      public CheckboxViewHolder(MobileStatusItemBinding binding) {
         // The root of the inflated item layout becomes the holder's itemView, and the binding is
         // kept so bind code can reach radioButton.
         super(binding.getRoot());
         Intrinsics.checkNotNullParameter(binding, "binding");
         this.binding = binding;
      }

      public final MobileStatusItemBinding getBinding() {
         return this.binding;
      }
   }
}
