/*
 * Shows contact rows from its own list rather than from ArrayAdapter's storage. The super call
 * passes no objects, and the count, the item and the view all read items. Rows therefore have to
 * change through setItems or addItem, which redraw the list.
 */
package app.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import app.ui.binding.ContactItemBinding;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone contacts of one account: name, number and call list per row. Keeps its own copy of the
 * rows; setItems replaces them and addItem appends one.
 */
public class ZoneAdapter extends ArrayAdapter<AwccContact> {

    private final List<AwccContact> items;

    public ZoneAdapter(Context context, ArrayList<AwccContact> contacts) {
        super(context, R.layout.item_contacto_cuenta);
        // Copied, so later changes to the caller's list do not show until setItems is called.
        this.items = new ArrayList<>(contacts);
    }

    public void setItems(List<AwccContact> contacts) {
        items.clear();
        items.addAll(contacts);
        notifyDataSetChanged();
    }

    public void addItem(AwccContact contact) {
        items.add(contact);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AwccContact getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable across setItems.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ContactItemBinding binding;
        if (convertView == null) {
            binding = ContactItemBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            // The binding is kept on the row's tag, so a recycled row reuses its looked-up views
            // instead of inflating again.
            binding.getRootView().setTag(binding);
        } else {
            binding = (ContactItemBinding) convertView.getTag();
        }
        AwccContact contact = items.get(position);
        binding.nameLabel.setText(contact.getNombre());
        binding.phoneLabel.setText(contact.getTelefono());
        binding.listLabel.setText(contact.getLista());
        return binding.getRootView();
    }
}
