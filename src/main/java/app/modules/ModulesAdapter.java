package app.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.AwccModuleItemBinding;

import com.renvatro.android.smartpanicsNG.domain.awcc.AwccModule;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the module list it is given by reference, without copying. Taps are forwarded to the
 * listener with the tapped module.
 */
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
        this.listener = (Function1) listener;
    }

    /**
     * Each view id maps to a fixed drawable resource id. A view id not listed leaves iconId at 0,
     * and a null view id throws in the switch.
     */
    private final void setModuleIcon(String view, AwccModuleItemBinding binding) {
        int iconId = 0;
        switch (view) {
            case "panelview":
                iconId = 2131231184;
                break;
            case "recepcionview":
                iconId = 2131231202;
                break;
            case "horarioview":
                iconId = 2131231138;
                break;
            case "imagenesview":
                iconId = 2131231140;
                break;
            case "smartpanicgridview":
                iconId = 2131231216;
                break;
            case "griduser":
                iconId = 2131231229;
                break;
            case "llamadagridview":
                iconId = 2131231156;
                break;
            case "notificacionestabpanelview":
                iconId = 2131231180;
                break;
            case "multicuentaserviciotecnicoextdelaersearchgridview":
                iconId = 2131231212;
                break;
            case "gridzone":
                iconId = 2131231243;
                break;
            case "medicalinfoview":
                iconId = 2131231148;
                break;
            case "gridphones":
                iconId = 2131231098;
                break;
            case "cuentaformview":
                iconId = 2131231105;
                break;
        }
        binding.ivIcon.setImageResource(iconId);
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        AwccModuleItemBinding binding = AwccModuleItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ModuleViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list on every call. Changes to that list reach the
        // display only after the adapter is notified.
        return this.modules.size();
    }

    @Override
    public void onBindViewHolder(@NotNull ModuleViewHolder holder, int position) {
        holder.bind(this.modules.get(position), this.context);
    }

    public final class ModuleViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private final AwccModuleItemBinding binding;

        public ModuleViewHolder(@NotNull AwccModuleItemBinding binding) {
            super((View) binding.getRoot());
            this.binding = binding;
        }

        /**
         * The adapter is passed in explicitly and its listener is read at click time.
         */
        private void onItemClick(ModulesAdapter adapter, AwccModule module, View view) {
            Function1<AwccModule, Unit> listener = adapter.listener;
            listener.invoke(module);
        }

        public final void bind(@NotNull AwccModule module, @NotNull Context context) {
            this.binding.text.setText(module.getText(context));
            View rootView = this.binding.getRoot();
            ModulesAdapter adapter = ModulesAdapter.this;
            // The click listener is set again on every bind, so a recycled holder reports the
            // module currently bound to it, not an earlier one.
            rootView.setOnClickListener(v -> {
                onItemClick(adapter, module, v);
            });
            setModuleIcon(module.getView(), this.binding);
        }
    }
}
