/*
 * Feeds a ListView with address predictions, one text row each, in either a white or a default row
 * layout. setPredictions swaps the backing list and tells the view to redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.features.common.searchaddress.address.Prediction;

import java.util.List;

public class PredictionAdapter extends BaseAdapter {
    List<Prediction> predictions;
    Context context;
    /**
     * Fixed at construction; when true, new rows use list_item_prediction_white instead of
     * list_item_prediction.
     */
    boolean whiteTheme;

    public PredictionAdapter(Context context, List<Prediction> predictions, boolean whiteTheme) {
        this.predictions = predictions;
        this.context = context;
        this.whiteTheme = whiteTheme;
    }

    public void setPredictions(List<Prediction> predictions) {
        this.predictions = predictions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public Object getItem(int position) {
        return predictions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when setPredictions
        // swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as it is; only a new row is inflated, with the layout
        // picked by whiteTheme. Either layout needs a TextView with id text1, which gets the
        // prediction's description.
        View row = convertView;
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int theme = R.layout.list_item_prediction;
            if(whiteTheme) {
                theme = R.layout.list_item_prediction_white;
            }
            row = inflater.inflate(theme, null);
        }

        Prediction p = predictions.get(position);

        TextView t = (TextView) row.findViewById(R.id.text1);
        t.setText(p.getDescription());

        return row;
    }
}
