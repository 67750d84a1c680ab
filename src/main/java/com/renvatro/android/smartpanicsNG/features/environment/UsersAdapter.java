package com.renvatro.android.smartpanicsNG.features.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.android.smartpanicsNG.domain.GroupMember;
import com.smartpanics.android.protegida.R;

import java.util.ArrayList;

/**
 * The strip of group members on the environment map: each shows the member's name (with the
 * administrator avatar for group admins); a tap hands the member's position on.
 */
public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.Holder> {

    public interface OnMemberClick {
        void onClick(Double latitude, Double longitude);
    }

    private final Context context;
    private final ArrayList<GroupMember> members;
    private final OnMemberClick onClick;

    public UsersAdapter(Context context, ArrayList<GroupMember> members, OnMemberClick onClick) {
        this.context = context;
        this.members = members;
        this.onClick = onClick;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_environment_member, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GroupMember member = members.get(position);
        holder.name.setText(member.getUser());
        holder.image.setImageResource(member.getGroupEnabled() == 1 ? R.drawable.avatar_admin : R.drawable.avatar_silueta);
        holder.itemView.setOnClickListener(v -> onClick.onClick(member.getLatitud(), member.getLongitud()));
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.ivEnvMember);
            name = view.findViewById(R.id.tvEnvMemberName);
        }
    }
}
