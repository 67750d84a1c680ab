/*
 * Inflates a member row for each DeviceItem, reusing recycled rows, and fills it from the item's
 * Device. Each row shows the name, the phone, an admin star or user icon, and a photo Picasso
 * loads from the URL that ImageUrlBuilder builds for the item. The list is kept as passed, not
 * copied, so the caller's later changes show on the next redraw.
 */
package app.grouplist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvatro.android.smartpanicsNG.domain.Device;
import com.renvatro.android.smartpanicsNG.domain.DeviceItem;
import com.smartpanics.android.protegida.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.location.ImageUrlBuilder;

/**
 * Rows of the group member list: photo, name, phone, and a star for members with the group
 * enabled (administrators).
 */
public class DeviceAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<DeviceItem> items;

    public DeviceAdapter(Context context, ArrayList<DeviceItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DeviceItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_group_member, parent, false);
        DeviceItem item = items.get(position);
        Device device = item.getCuenta();
        // Every "<>" in the name is removed before display; a null name shows as empty.
        String name = device.getNombre();
        ((TextView) row.findViewById(R.id.tvMemberRowName)).setText(name != null ? name.replace("<>", "") : "");
        ((TextView) row.findViewById(R.id.tvMemberRowPhone)).setText(device.getTelefono());
        ((ImageView) row.findViewById(R.id.ivMemberRowAdmin))
                .setImageResource(device.getGroupEnabled() == 1 ? R.drawable.ic_estrella : R.drawable.ic_user_small);
        // When the photo cannot be loaded, the default profile picture is shown instead.
        Picasso.get().load(ImageUrlBuilder.buildCuentaImageUrl(item)).error(R.drawable.ic_perfil)
                .into((ImageView) row.findViewById(R.id.ivMemberPhoto));
        return row;
    }
}
