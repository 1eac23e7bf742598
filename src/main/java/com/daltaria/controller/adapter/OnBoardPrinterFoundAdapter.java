/*
 * Shows found Bluetooth printers as RecyclerView rows, each with a device name and a Connect
 * button, and tracks which row is selected and which is connected through flags on the
 * BluetoothDeviceInfo objects in the list. A tap on a row's button first clears the previously
 * tapped row, then either reports that the device is already connected or marks it selected and
 * hands its BluetoothDevice to the FindDeviceItemClickListener. The host then reports progress
 * through setSelected, setConnected or setDisconnected with a row index, and each of these updates
 * the flags and redraws every row. The constructor keeps the caller's list reference, so flag
 * changes made here and by the caller act on the same objects.
 */
package com.daltaria.controller.adapter;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.analytics.predifined.TapConnectDeviceAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.Model.BluetoothDeviceInfo;
import com.daltaria.R;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.Global;
import com.daltaria.view.activity.FindDeviceActivity;

import io.shipbook.shipbooksdk.Log;

import java.util.ArrayList;

public class OnBoardPrinterFoundAdapter extends RecyclerView.Adapter<OnBoardPrinterFoundAdapter.MyViewHolder> {
    /**
     * showAlertDialog stores each dialog it builds here, so the dialog shown last can be reached
     * from outside the adapter.
     */
    public AlertDialog alertDialog = null;
    private final Context activityContext;
    private final FindDeviceItemClickListener clickListener;
    private ArrayList<BluetoothDeviceInfo> arrayList = new ArrayList<>();
    private Typeface typeFaceRegular;
    private Animation loading_animation;
    private boolean status1;

    private static final String TAG = "FindDeviceActivity";

    public OnBoardPrinterFoundAdapter(Context context, ArrayList<BluetoothDeviceInfo> mList, FindDeviceItemClickListener clickListener, boolean status) {
        activityContext = context;
        this.clickListener = clickListener;
        arrayList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.printer_list_adapter, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OnBoardPrinterFoundAdapter.MyViewHolder holder, int position) {
        // Rows are drawn only from the flags, so any of the set methods below must call
        // notifyDataSetChanged for a change to appear.
        BluetoothDevice btDevice = arrayList.get(position).getBluetoothDevice();
        String addressTail = getMacAddressTail(btDevice.getAddress());
        // A device with no reported name is shown as a fixed prefix plus the last five characters
        // of its address, so unnamed printers can still be told apart.
        if (!AppUtil.isStringEmpty(btDevice.getName())) {
            holder.textViewDeviceName.setText(btDevice.getName());
        } else {
            holder.textViewDeviceName.setText("Polaroid MINT" + addressTail);
        }
        // The tag carries the bound position for the click handler, which reads it back when it
        // looks up the device to connect.
        holder.printerButton.setTag(position);
        holder.printerButton.setOnClickListener(new ClickListener(position));

        // The button reads "Connected" only when the row is both selected and connected; every
        // other combination shows "Connect".
        if (arrayList.get(position).isSelected()) {
            holder.textViewDeviceName.setTextColor(activityContext.getResources().getColor(R.color.color_black));
            if (arrayList.get(position).isConnected()) {
                holder.printerButton.setText("Connected");
            } else {
                holder.printerButton.setText("Connect");
            }
        } else {
            holder.printerButton.setText("Connect");
            holder.textViewDeviceName.setTextColor(activityContext.getResources().getColor(R.color.color_black));
        }
    }

    /**
     * Keeps only the last five characters of the device address.
     */
    private String getMacAddressTail(String devAddr) {
        StringBuilder tail = new StringBuilder();
        char[] tempDevAddrArray = devAddr.toCharArray();
        // For a 17-character address the test i > 11 keeps indices 12 to 16. For an address
        // shorter than six characters the bound is negative, so the whole string is kept.
        for (int i = 0; i < tempDevAddrArray.length; i++) {
            char ch = tempDevAddrArray[i];
            if (i > tempDevAddrArray.length - 6) {
                tail.append(ch);
            }
        }
        return tail.toString();
    }

    @Override
    public int getItemCount() {

        // AppUtil.isCollectionEmpty is checked first, so size() is read only when the helper
        // reports content.
        return AppUtil.isCollectionEmpty(arrayList) ? 0 : arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        Button printerButton;
        TextView textViewDeviceName;

        public MyViewHolder(View view) {
            super(view);
            textViewDeviceName = view.findViewById(R.id.textViewDeviceName);
            printerButton = view.findViewById(R.id.printerButton);
            // The animation is loaded each time a holder is created, and each new holder replaces
            // the adapter-wide field.
            loading_animation = AnimationUtils.loadAnimation(activityContext, R.anim.loading);
            fontStyle();
        }

        private void fontStyle() {

        }
    }


    private void showAlertDialog(String message) {
        // The positive button only dismisses the dialog, and the dialog can also be cancelled from
        // outside it.
        alertDialog = new AlertDialog.Builder(activityContext)
                .setMessage(message)
                .setPositiveButton(activityContext.getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .create();
        alertDialog.show();
    }

    /**
     * A value of -1 means no button has been tapped yet; after that it holds the position of the
     * last tapped row.
     */
    int lastSelectedPosition = -1;

    private class ClickListener implements View.OnClickListener {
        int position;

        public ClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Only taps on the printer button are handled; the listener is attached solely to that
            // button in onBindViewHolder.
            if (view.getId() == R.id.printerButton) {
                int index = (int) view.getTag();
                Log.e(TAG, "onClick: Clicked Position = " + position);
                Log.e(TAG, "OnClick of Device: ConnectivityDeviceInfo: Global.printerStatus = " + Global.printerStatus);
                Copilot.getInstance().Report.logEvent(new TapConnectDeviceAnalyticsEvent());
                try {

                    Log.e(TAG, "onClick: lastSelectedPosition = " + lastSelectedPosition + " position = " + position);
                    // The previously pressed row is cleared in every host (find-printer screen,
                    // onboarding and quick-tips pages).
                    if (lastSelectedPosition != -1 && position != lastSelectedPosition
                            && lastSelectedPosition < arrayList.size()) {
                        // Example: tapping row 2 after row 0 clears both flags on row 0 and
                        // redraws. Tapping the same row again, or a stale index beyond the current
                        // list size, leaves the list as it is.
                        arrayList.get(lastSelectedPosition).setConnected(false);
                        arrayList.get(lastSelectedPosition).setSelected(false);
                        notifyDataSetChanged();
                    }
                    // An already connected device is not reconnected; the listener is only told
                    // about it.
                    if (arrayList.get(position).isConnected()) {
                        Log.e(TAG, "onClick: The selected deevice is already connected");
                        if (activityContext != null) {
                            clickListener.notifyAlreadyConnected(true);
                        }
                    } else {
                        int position = (int) view.getTag();
                        // GetDeviceInfo marks the row selected before the device is passed on, so
                        // the next redraw already shows it selected.
                        clickListener.ConnectivityDeviceInfo(GetDeviceInfo(position), position, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after the try block, so the tapped row becomes the one cleared on the
                // next tap even if handling threw.
                lastSelectedPosition = position;
            }

        }

    }

    /**
     * Makes indexPosition the only selected row and clears its connected flag, so its button reads
     * "Connect" until setConnected is called. The connected flags of other rows are not touched.
     * On an empty list, or with an index out of range in the single-item branch, the lookup throws
     * and is caught; in that case nothing is redrawn.
     */
    public void setSelected(int indexPosition) {
        try {
            Log.d("###", " Entered " + arrayList.size() + " " + indexPosition);
            if (arrayList.size() > 1) {
                for (int i = 0; i < arrayList.size(); i++) {
                    BluetoothDeviceInfo item = arrayList.get(i);
                    if (i == indexPosition) {
                        Log.d("###", " " + item.getBluetoothDevice().getName() + " " + indexPosition + " true");
                        if (item.isConnected()) {
                            item.setConnected(false);
                        }
                        item.setSelected(true);

                    } else {
                        item.setSelected(false);
                    }
                }
            } else {
                BluetoothDeviceInfo item = arrayList.get(indexPosition);
                if (item.isConnected()) {
                    item.setConnected(false);
                }
                item.setSelected(true);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Makes indexPosition the only connected row and leaves every selected flag as it was. The
     * button reads "Connected" only if that row is also selected, for example after a tap or after
     * setSelected.
     */
    public void setConnected(int indexPosition) {
        try {
            Log.d("###", " Entered " + arrayList.size() + " " + indexPosition);
            if (arrayList.size() > 1) {
                for (int i = 0; i < arrayList.size(); i++) {
                    BluetoothDeviceInfo item = arrayList.get(i);
                    if (i == indexPosition) {
                        Log.d("###", " " + item.getBluetoothDevice().getName() + " " + indexPosition + " true");
                        item.setConnected(true);
                    } else {
                        item.setConnected(false);
                    }
                }
            } else {
                BluetoothDeviceInfo item = arrayList.get(indexPosition);
                item.setConnected(true);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both flags only on indexPosition and leaves the other rows unchanged in either
     * branch. The outcome therefore matches the single-item path, except that an out-of-range
     * index in the loop changes nothing instead of throwing.
     */
    public void setDisconnected(int indexPosition) {
        try {
            Log.d("###", " Entered " + arrayList.size() + " " + indexPosition);
            if (arrayList.size() > 1) {
                for (int i = 0; i < arrayList.size(); i++) {
                    BluetoothDeviceInfo item = arrayList.get(i);
                    if (i == indexPosition) {
                        Log.d("###", " " + item.getBluetoothDevice().getName() + " " + indexPosition + " true");
                        item.setConnected(false);
                        item.setSelected(false);
                    }
                }
            } else {
                BluetoothDeviceInfo item = arrayList.get(indexPosition);
                item.setConnected(false);
                item.setSelected(false);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning the device also marks its row selected as a side effect; the redraw is left to the
     * caller.
     */
    private BluetoothDevice GetDeviceInfo(int position) {
        BluetoothDeviceInfo item = arrayList.get(position);
        item.setSelected(true);
        return arrayList.get(position).getBluetoothDevice();
    }

    /**
     * Implemented by the host screen: ConnectivityDeviceInfo receives a device to connect along
     * with its row position, and notifyAlreadyConnected is called when the tapped row is already
     * connected.
     */
    public interface FindDeviceItemClickListener {
        void ConnectivityDeviceInfo(BluetoothDevice device_info, int value, boolean status);

        void notifyAlreadyConnected(Boolean alreadyConnected);


    }

}
