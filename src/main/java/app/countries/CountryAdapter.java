/*
 * Shows the names of a list of CountryItem entries in the spinner_item layout. It reads every row
 * from a list it keeps itself, not from the ArrayAdapter's own storage. getView and
 * getDropDownView share bindView, and getItem, getCount and getItemId all index that same list by
 * position.
 */
package app.countries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.smartpanics.android.protegida.R;

import java.util.List;

import regions.CountryItem;

/**
 * Adapter for CountryItem list
 **/
public final class CountryAdapter extends ArrayAdapter<String> {
    /**
     * The caller's list itself, cast rather than copied; the adapter only reads it.
     */
    private final List<CountryItem> countries;
    private final Context context;

    public CountryAdapter(final Context pContext, final int pTextViewResourceId, final List<? extends CountryItem> pList) {
        // The superclass gets no items, which is why the count, the items and the views are
        // overridden below to read countries instead. Rows are inflated from spinner_item, not
        // from the resource id passed here.
        super(pContext, pTextViewResourceId);
        this.context = pContext;
        this.countries = (List<CountryItem>) pList;
    }

    private View bindView(final int pPosition, View pConvertView, final ViewGroup pParent) {
        // Inflates only when no recycled row is offered; a recycled row keeps its views and just
        // gets new text. The layout must hold a TextView with id android.R.id.text1.
        if (pConvertView == null) {
            pConvertView = LayoutInflater.from(this.context).inflate(R.layout.spinner_item, pParent, false);
        }
        final CountryItem item = this.countries.get(pPosition);
        final View vText = pConvertView.findViewById(android.R.id.text1);
        ((TextView)vText).setText(item.getPais().getNombre());
        return pConvertView;
    }

    public String getItem(final int pPosition) {
        final CountryItem item = this.countries.get(pPosition);
        return item.getPais().getNombre();
    }

    public int getCount() {
        return this.countries.size();
    }

    public View getDropDownView(final int pPosition, final View pConvertView, final ViewGroup pParent) {
        return this.bindView(pPosition, pConvertView, pParent);
    }

    /**
     * The position doubles as the id, so ids run from 0 to getCount()-1 and follow the list order.
     */
    public long getItemId(final int pPosition) {
        return (long) pPosition;
    }

    public View getView(final int pPosition, final View pConvertView, final ViewGroup pParent) {
        return this.bindView(pPosition, pConvertView, pParent);
    }
}
