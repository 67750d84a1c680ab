package adapters;

import android.content.Context;

import android.widget.ArrayAdapter;

import com.renvatro.android.smartpanicsNG.domain.RepetitionOption;
import com.smartpanics.android.protegida.R;

import java.util.List;

/**
 * Spinner adapter of the repetition choices; each row shows the option's label.
 */
public class RepetitionOptionAdapter extends ArrayAdapter<RepetitionOption> {

    public RepetitionOptionAdapter(Context context, List<RepetitionOption> options) {
        super(context, R.layout.spinner_item, options);
    }
}
