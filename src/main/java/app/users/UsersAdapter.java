/*
 * Shows one row per user of its own list, with the name and the user type as text. getCount,
 * getItem and getView all read the users field, which setUsers replaces before refreshing the
 * list.
 */
package app.users;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import app.ui.binding.UserAccountItemBinding;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.AwccUsuario;

import java.util.ArrayList;

/**
 * Users of one account: name and user type per row.
 */
public class UsersAdapter extends ArrayAdapter<AwccUsuario> {

    private ArrayList<AwccUsuario> users;

    public UsersAdapter(Context context, ArrayList<AwccUsuario> users) {
        super(context, R.layout.item_usuarios_cuenta, users);
        this.users = users;
    }

    public void setUsers(ArrayList<AwccUsuario> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public AwccUsuario getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a user when the list changes.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        UserAccountItemBinding binding;
        // A new row keeps its binding in the view's tag, and a recycled row reads it back instead
        // of looking its views up again.
        if (convertView == null) {
            binding = UserAccountItemBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            binding.getRoot().setTag(binding);
        } else {
            binding = (UserAccountItemBinding) convertView.getTag();
        }
        AwccUsuario user = users.get(position);
        binding.labelName.setText(user.getName());
        // A null type shows as an empty label.
        binding.labelType.setText(user.getTipo() == null ? "" : String.valueOf(user.getTipo()));
        return binding.getRoot();
    }
}
