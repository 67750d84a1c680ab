/*
 * Feeds a list of AwccModule entries into a RecyclerView, with one inflated AwccModuleItemBinding
 * row per module. onCreateViewHolder inflates a row, and onBindViewHolder hands the module at that
 * position and the stored Context to ModuleViewHolder.bind. bind sets the label text, an icon
 * chosen from the module's view string, and a click handler. A click passes the bound module to
 * the listener given to the constructor. The adapter keeps the caller's list reference rather than
 * a copy, so that list's size and order at bind time decide what is shown.
 */
package app.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.AwccModuleItemBinding;

import com.renvatro.android.smartpanicsNG.domain.awcc.AwccModule;
import com.smartpanics.android.protegida.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class ModulesAdapter extends RecyclerView.Adapter<ModulesAdapter.ModuleViewHolder> {
    @NotNull
    private final Context context;
    @NotNull
    private final List<AwccModule> modules;
    @NotNull
    private final Function1<AwccModule, Unit> listener;

    public ModulesAdapter(@NotNull Context context, @NotNull List<AwccModule> list, @NotNull Function1<? super AwccModule, Unit> listener) {
        this.context = context;
        this.modules = list;
        // The wildcard type is narrowed by an unchecked cast; the listener is only ever invoked
        // with AwccModule values, so the cast holds at runtime.
        this.listener = (Function1) listener;
    }

    /**
     * Maps a module's view string to a drawable; for example "gridzone" gives ic_module_zones. A
     * string not listed leaves iconId at 0 and passes that to setImageResource, and a null string
     * throws NullPointerException from the switch.
     */
    private final void setModuleIcon(String view, AwccModuleItemBinding binding) {
        int iconId = 0;
        switch (view) {
            case "panelview":
                iconId = R.drawable.ic_module_panel;
                break;
            case "recepcionview":
                iconId = R.drawable.ic_module_events;
                break;
            case "horarioview":
                iconId = R.drawable.ic_module_schedules;
                break;
            case "imagenesview":
                iconId = R.drawable.ic_module_event_images;
                break;
            case "smartpanicgridview":
                iconId = R.drawable.ic_module_smartpanics;
                break;
            case "griduser":
                iconId = R.drawable.ic_module_users;
                break;
            case "llamadagridview":
                iconId = R.drawable.ic_module_calls;
                break;
            case "notificacionestabpanelview":
                iconId = R.drawable.ic_module_notifications;
                break;
            case "multicuentaserviciotecnicoextdelaersearchgridview":
                iconId = R.drawable.ic_module_technical_service;
                break;
            case "gridzone":
                iconId = R.drawable.ic_module_zones;
                break;
            case "medicalinfoview":
                iconId = R.drawable.ic_module_medical_info;
                break;
            case "gridphones":
                iconId = R.drawable.ic_module_phones;
                break;
            case "cuentaformview":
                iconId = R.drawable.ic_module_account_form;
                break;
        }
        binding.ivIcon.setImageResource(iconId);
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        AwccModuleItemBinding binding = AwccModuleItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ModuleViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return this.modules.size();
    }

    @Override
    public void onBindViewHolder(@NotNull ModuleViewHolder holder, int position) {
        // The context passed in is the one given to the constructor, not the parent's, and bind
        // uses it to resolve the module text.
        holder.bind(this.modules.get(position), this.context);
    }

    public final class ModuleViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final AwccModuleItemBinding binding;

        public ModuleViewHolder(@NotNull AwccModuleItemBinding binding) {
            super((View) binding.getRoot());
            this.binding = binding;
        }

        private void onItemClick(ModulesAdapter adapter, AwccModule module, View view) {
            Function1<AwccModule, Unit> listener = adapter.listener;
            listener.invoke(module);
        }

        /**
         * Runs on every bind of a recycled holder, and each step overwrites what the previous
         * module left. A reused row therefore never keeps an old label, icon or click target.
         */
        public final void bind(@NotNull AwccModule module, @NotNull Context context) {
            this.binding.text.setText(module.getText(context));
            View rootView = this.binding.getRoot();
            ModulesAdapter adapter = ModulesAdapter.this;
            // The lambda captures this module, so a click always reports the module bound to this
            // row most recently.
            rootView.setOnClickListener(v -> {
                onItemClick(adapter, module, v);
            });
            setModuleIcon(module.getView(), this.binding);
        }
    }
}
