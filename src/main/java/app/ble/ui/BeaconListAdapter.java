/*
 * Shows a list of Beacon objects in a RecyclerView, one row per beacon labelled with its name, and
 * passes the beacon of a tapped row to the callback given at construction. The adapter stores the
 * list it is given, so addBeacon appends to that same list and then announces only the one
 * inserted row. Each row comes from an inflated item binding. The ViewHolder keeps that row's
 * label and clickable layout, which onBindViewHolder fills and wires.
 */
package app.ble.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.beacon.Beacon;
import app.ui.binding.BluetoothButtonItemBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class BeaconListAdapter extends RecyclerView.Adapter<BeaconListAdapter.ViewHolder> {

    /**
     * Row order is list order. This is the caller's list object, so changes made to it anywhere
     * but addBeacon are not followed by a notify call from this adapter.
     */
    private final List<Beacon> beacons;

    private final Context context;

    /**
     * Receives the beacon of a tapped row. The Unit it returns is ignored.
     */
    private final Function1<? super Beacon, Unit> onBeaconSelected;

    public BeaconListAdapter(List<Beacon> kBeaconList, Context context, Function1<? super Beacon, Unit> onBeaconSelected) {
        Intrinsics.checkNotNullParameter(kBeaconList, "kBeaconList");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onBeaconSelected, "onBeaconSelected");
        this.beacons = kBeaconList;
        this.context = context;
        this.onBeaconSelected = onBeaconSelected;
    }

    /**
     * Click target set up for each row at bind time. It forwards the beacon captured when the row
     * was bound, not one looked up again by position.
     */
    private static final void onBeaconClick(BeaconListAdapter beaconListAdapter, Beacon beacon, View view) {
        Intrinsics.checkNotNullParameter(beaconListAdapter, "beaconListAdapter");
        Intrinsics.checkNotNullParameter(beacon, "$beacon");
        beaconListAdapter.onBeaconSelected.invoke(beacon);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        BluetoothButtonItemBinding binding = BluetoothButtonItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f\u2026.context), parent, false)");
        return new ViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return beacons.size();
    }

    public final void addBeacon(Beacon beacon) {
        Intrinsics.checkNotNullParameter(beacon, "beacon");
        // Duplicates are skipped through the list's contains, so they depend on Beacon's equals.
        // With 3 beacons, a new one lands at index 3 and only row 3 is announced as inserted.
        if (!beacons.contains(beacon)) {
            beacons.add(beacon);
            notifyItemInserted(beacons.size() - 1);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Beacon beacon = beacons.get(position);
        holder.getLabel().setText(beacon.getName());
        // The listener is replaced on every bind, so a recycled holder reports the beacon it shows
        // now, not the one it showed before.
        holder.getLayout().setOnClickListener((v) -> onBeaconClick(this, beacon, v));
    }

    // Kotlin default-argument constructor: bit 0 of mask means no list was passed
    public BeaconListAdapter(List<Beacon> list, Context context, Function1<? super Beacon, Unit> onBeaconSelected, int mask, DefaultConstructorMarker marker) {
        // Only bit 0 is tested. For example, mask 1 replaces any given list with a fresh
        // ArrayList, and mask 0 keeps the list passed in.
        this((mask & 1) != 0 ? new ArrayList<>() : list, context, onBeaconSelected);
    }

    /**
     * Looks up the label and clickable container once per row view, so binding a row only sets
     * text and a listener.
     */
    public final class ViewHolder
            extends RecyclerView.ViewHolder {
        private final TextView label;

        private final LinearLayout layout;

        public ViewHolder(BluetoothButtonItemBinding itemBinding) {
            super(itemBinding.getRoot());
            Intrinsics.checkNotNullParameter(itemBinding, "itemBinding");
            TextView textView = itemBinding.labelName;
            Intrinsics.checkNotNullExpressionValue(textView, "itemBinding.labelName");
            this.label = textView;
            LinearLayout linearLayout = itemBinding.layout;
            Intrinsics.checkNotNullExpressionValue(linearLayout, "itemBinding.layout");
            this.layout = linearLayout;
        }

        public final LinearLayout getLayout() {
            return this.layout;
        }

        public final TextView getLabel() {
            return this.label;
        }
    }
}
