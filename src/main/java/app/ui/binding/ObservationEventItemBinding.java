/*
 * Gives typed access to the six text views of the observaciones_evento_item layout, under a
 * LinearLayout root. inflate creates the tree and hands it to bind. bind looks up each text view
 * by its underscored id in a fixed order and builds the holder only if all six are present.
 * Otherwise it throws an exception naming the first id that was missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smartpanics.android.protegida.R;

public final class ObservationEventItemBinding {
    /**
     * Returned by getRoot. bind casts the given root to LinearLayout, so a root of another type
     * fails with a ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView observacionesComentario;

    @NonNull
    public final TextView observacionesFecha;

    @NonNull
    public final TextView observacionesTituloComentario;

    @NonNull
    public final TextView observacionesTituloFecha;

    @NonNull
    public final TextView observacionesTituloUsuario;

    @NonNull
    public final TextView observacionesUsuario;

    private ObservationEventItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView observacionesComentario, @NonNull TextView observacionesFecha,
            @NonNull TextView observacionesTituloComentario,
            @NonNull TextView observacionesTituloFecha,
            @NonNull TextView observacionesTituloUsuario,
            @NonNull TextView observacionesUsuario) {
        this.rootView = rootView;
        this.observacionesComentario = observacionesComentario;
        this.observacionesFecha = observacionesFecha;
        this.observacionesTituloComentario = observacionesTituloComentario;
        this.observacionesTituloFecha = observacionesTituloFecha;
        this.observacionesTituloUsuario = observacionesTituloUsuario;
        this.observacionesUsuario = observacionesUsuario;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching so parent only supplies layout parameters, then attaches by hand
     * when asked. attachToParent as true needs a non-null parent.
     */
    @NonNull
    public static ObservationEventItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.observaciones_evento_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ObservationEventItemBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so on a break it holds the id of the view that was not
        // found.
        int id;
        missingId: {
            // Each id in this layout uses underscores, for example observaciones_comentario, and
            // is bound to a camel-case field such as observacionesComentario.
            id = R.id.observaciones_comentario;
            TextView observacionesComentario = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (observacionesComentario == null) {
                break missingId;
            }

            id = R.id.observaciones_fecha;
            TextView observacionesFecha = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (observacionesFecha == null) {
                break missingId;
            }

            id = R.id.observaciones_titulo_comentario;
            TextView observacionesTituloComentario = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (observacionesTituloComentario == null) {
                break missingId;
            }

            id = R.id.observaciones_titulo_fecha;
            TextView observacionesTituloFecha = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (observacionesTituloFecha == null) {
                break missingId;
            }

            id = R.id.observaciones_titulo_usuario;
            TextView observacionesTituloUsuario = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (observacionesTituloUsuario == null) {
                break missingId;
            }

            id = R.id.observaciones_usuario;
            TextView observacionesUsuario = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (observacionesUsuario == null) {
                break missingId;
            }

            // All six fields are TextView, so the compiler cannot catch a reordering of these
            // arguments. They must follow the constructor's parameter order.
            return new ObservationEventItemBinding((LinearLayout) rootView, observacionesComentario,
                    observacionesFecha, observacionesTituloComentario, observacionesTituloFecha,
                    observacionesTituloUsuario, observacionesUsuario);
        }
        // Example: if observaciones_titulo_fecha is absent, id holds that id and the message ends
        // with id/observaciones_titulo_fecha. observaciones_titulo_usuario and
        // observaciones_usuario are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
