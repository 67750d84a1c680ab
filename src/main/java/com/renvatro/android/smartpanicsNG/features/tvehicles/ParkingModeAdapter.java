/*
 * Binds each StateHolder to a row with a parking-mode switch and pushes changes to the server
 * after the user confirms. A click opens a ConfirmDialog matched to the switch's new state:
 * confirming calls sendParkingLotUpdate, declining puts the switch back. The update first flips
 * the device's local flag and saves the app config. It then GETs the device detail, sets its
 * parking flag and PUTs it back, reporting the PUT's success to the listener.
 */
package com.renvatro.android.smartpanicsNG.features.tvehicles;

import alarms.ConfirmDialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileDeviceDetail;

import app.http.HttpGetRequest;
import app.http.HttpPutStringRequest;
import app.network.RequestMode;
import app.http.ResultCallback;
import app.model.StateHolder;
import app.util.FileUtils;

import java.util.List;

public class ParkingModeAdapter extends RecyclerView.Adapter<ParkingModeAdapter.ParkingViewHolder> {
    List<StateHolder> items;
    Gson gson = new Gson();
    Context context;
    /**
     * Receives only the PUT outcome; it is not called when the GET fails or its reply cannot be
     * handled.
     */
    ParkingModeListener listener;
    HttpGetRequest parkingRequest;
    View itemView;

    /**
     * Runs when the activate dialog closes. A false value means declined, so the switch, which the
     * click already toggled on, is set back to off.
     */
    private void onActivateConfirmed(StateHolder item, ParkingViewHolder holder, Object data){
        if ((Boolean) data) {
            sendParkingLotUpdate(true, item);
        } else {
            holder.parkingSwitch.setChecked(false);
        }
    }

    /**
     * Mirror of onActivateConfirmed: on decline the switch goes back to on.
     */
    private void onDeactivateConfirmed(StateHolder item, ParkingViewHolder holder, Object data){
        if((Boolean) data){
            sendParkingLotUpdate(false, item);
        }else{
            holder.parkingSwitch.setChecked(true);
        }
    }

    /**
     * SwitchCompat flips its checked state before the click listener runs, so isChecked here is
     * the state the user is asking for.
     */
    private void onSwitchClicked(ParkingViewHolder holder, StateHolder item, View view){
        Dialog dialog;
        if (holder.parkingSwitch.isChecked()) {
            dialog = new ConfirmDialog(context, null, context.getString(R.string.activate_parking_mode), true, null, (data) -> onActivateConfirmed(item, holder, data));
        } else {
            dialog = new ConfirmDialog(context, null, context.getString(R.string.deactivate_parking_mode), true, null, (data) -> onDeactivateConfirmed(item, holder, data));
        }
        dialog.show();
    }

    public ParkingModeAdapter(Context context, List<StateHolder> items, ParkingModeListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public static class ParkingViewHolder extends RecyclerView.ViewHolder {
        SwitchCompat parkingSwitch;

        public ParkingViewHolder(View v) {
            super(v);
            parkingSwitch = v.findViewById(R.id.switchParkingMode);
        }
    }

    public interface ParkingModeListener {
        void onParkingModeChanged(boolean isOk);
    }

    /**
     * Changes local state before any network call, so the device's flag and the saved config
     * reflect the request even if the server calls fail.
     */
    private void sendParkingLotUpdate(Boolean setParkine, StateHolder item) {
        String httpInfo;
        String port;
        String address;

        port = String.valueOf(RenvaTroApplication.serverSettings.getPort());
        address = RenvaTroApplication.serverSettings.getAddress();

        item.getDevice().setParkingLot(setParkine);

        // Built from the current server settings. For example, address A, port 8080 and id 12 give
        // A:8080/rest/dispositivomovil/12, followed by the cache-buster parameter.
        httpInfo = address + ":" + port + "/rest/dispositivomovil/" + item.getDevice().getMovilId();

        httpInfo = httpInfo + FileUtils.getCacheBusterParam(true);
        RenvaTroApplication.appConfigData.save();
        // Primero se obtiene el detalle del móvil y luego se envía con el nuevo estado de parking
        parkingRequest = new HttpGetRequest(httpInfo, new ResultCallback() {
            @Override
            public void onResult(boolean success, String result) {
                if (success) {
                    try {
                        MobileDeviceDetail deviceDetail = gson.fromJson(result, MobileDeviceDetail.class);
                        deviceDetail.setParkingLot(setParkine);
                        String json = gson.toJson(deviceDetail);
                        String portPut = String.valueOf(RenvaTroApplication.serverSettings.getPort());
                        String addressPut = RenvaTroApplication.serverSettings.getAddress();
                        String httpInfoPut = addressPut + ":" + portPut + "/rest/dispositivomovil/" + deviceDetail.getId();

                        httpInfoPut = httpInfoPut + FileUtils.getCacheBusterParam(true);
                        RenvaTroApplication.appConfigData.save();
                        new HttpPutStringRequest(httpInfoPut, "application/json", json, new ResultCallback() {
                            @Override
                            public void onResult(boolean success, String result) {
                                Log.d("resultPut", result.toString());
                                listener.onParkingModeChanged(success);
                            }
                        }, RequestMode.HYBRID).execute();
                    } catch (NullPointerException e) {

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, RequestMode.HYBRID);
        // Returns before either request finishes; the outcome is reported only through the
        // listener.
        parkingRequest.execute();
    }

    @Override
    public void onBindViewHolder(ParkingViewHolder holder, int position) {
        // The click lambda captures both holder and item, so the dialog callbacks act on the row
        // and StateHolder bound here.
        int currentPosition = holder.getAdapterPosition();
        StateHolder item  = items.get(currentPosition);

        // Set before the click listener is attached. setChecked does not fire an OnClickListener,
        // so binding a row never opens a dialog.
        holder.parkingSwitch.setChecked(item.getDevice().getParkingLot());
        holder.parkingSwitch.setOnClickListener((view) -> onSwitchClicked(holder, item, view));
    }

    @Override
    public ParkingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_control_parking, parent, false);
        ParkingViewHolder holder = new ParkingViewHolder(itemView);
        return holder;
    }

    @Override
    public int getItemCount(){
        // One row per StateHolder; an empty list shows no rows.
        return items.size();
    }
}
