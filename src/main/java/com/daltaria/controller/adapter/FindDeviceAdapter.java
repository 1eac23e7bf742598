/*
 * Lists found Bluetooth devices as tappable cards that show each device's name and the tail of its
 * address. Each BluetoothDeviceInfo in the caller's list carries selected and connected flags, and
 * these set the card's look. A tap marks that item selected and passes its BluetoothDevice and
 * position to the FindDeviceItemClickListener. The caller then drives the cards through
 * setSelected, setConnected and setDisconnected, each of which edits the flags in place and
 * redraws every row. Binding turns the flags into three looks: unselected, selected with a
 * spinning loader, and selected and connected.
 */
package com.daltaria.controller.adapter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.Model.BluetoothDeviceInfo;
import com.daltaria.R;
import com.daltaria.controller.util.AppUtil;

import io.shipbook.shipbooksdk.Log;

import java.util.ArrayList;

public class FindDeviceAdapter extends RecyclerView.Adapter<FindDeviceAdapter.MyViewHolder> {

    private final Context activityContext;
    private final FindDeviceItemClickListener clickListener;
    private Animation loading_animation;
    private boolean status;
    private Typeface typeFaceRegular;
    /**
     * The constructor replaces this with the caller's list, so all flag changes happen on the
     * caller's objects.
     */
    private ArrayList<BluetoothDeviceInfo> arrayList = new ArrayList<>();

    public FindDeviceAdapter(Context activityContext, ArrayList<BluetoothDeviceInfo> arrayList, FindDeviceItemClickListener clickListener, boolean wiFiCloudDownload) {
        this.activityContext = activityContext;
        this.clickListener = clickListener;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_device_item, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        BluetoothDevice mDevice = arrayList.get(position).getBluetoothDevice();
        holder.textViewDeviceName.setText(mDevice.getName());

        holder.textViewDeviceIdCount.setText(getMacAddressTail(mDevice.getAddress()));

        // The position goes on the card's tag so ClickListener can find the item when the card is
        // tapped.
        holder.linearLayoutAlbum.setTag(position);
        holder.linearLayoutAlbum.setOnClickListener(new ClickListener());


        // A selected card first shows the loading panel and starts the animation; the connected
        // check then decides whether the loading or the connected panel stays visible.
        if(arrayList.get(position).isSelected()){
            holder.linearLayoutAlbum.setBackground(activityContext.getResources().getDrawable(R.drawable.drawable_album_selected));
            holder.linearLayoutLoading.setVisibility(View.VISIBLE);
            holder.imageViewLoader.startAnimation(loading_animation);
            holder.textViewDeviceName.setTextColor(activityContext.getResources().getColor(R.color.color_white));
            if(arrayList.get(position).isConnected()) {
                holder.linearLayoutConnected.setVisibility(View.VISIBLE);
                holder.linearLayoutLoading.setVisibility(View.GONE);
            } else {
                holder.linearLayoutLoading.setVisibility(View.VISIBLE);
                holder.linearLayoutConnected.setVisibility(View.GONE);
            }
        }else{
            // INVISIBLE, unlike GONE, keeps layout space for both panels in unselected cards.
            holder.linearLayoutAlbum.setBackground(activityContext.getResources().getDrawable(R.drawable.cards_posters_drawable));
            holder.textViewDeviceName.setTextColor(activityContext.getResources().getColor(R.color.color_black));
            holder.linearLayoutConnected.setVisibility(View.INVISIBLE);
            holder.linearLayoutLoading.setVisibility(View.INVISIBLE);
        }
    }

    // Keeps only the last five characters of the address for display.
    private String getMacAddressTail(String address) {
        StringBuilder stringBuilder = new StringBuilder();
        char macAddressCharArray[] = address.toCharArray();

        for(int index = 0; index < macAddressCharArray.length; index++) {
           char macAddressChar = macAddressCharArray[index];
            // For a 17-character address such as AA:BB:CC:DD:EE:FF, length minus 6 is 11, so
            // indexes 12 to 16 are appended, giving EE:FF; an address of five characters or fewer
            // is kept whole, because the bound is then negative or zero.
            if(index > macAddressCharArray.length - 6) {
                stringBuilder.append(macAddressChar);
            }
        }
        return stringBuilder.toString();
    }


    @Override
    public int getItemCount() {
        // Returns 0 whenever AppUtil reports the list as empty, and the list size otherwise.
        if (AppUtil.isCollectionEmpty(arrayList)) {
            return 0;
        } else {
            return arrayList.size();
        }

    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.linearLayoutAlbum:
                    int tag = (int) view.getTag();
                    // GetDeviceInfo sets the item's selected flag before the listener runs but
                    // does not redraw, so the card changes its look only after a later notify,
                    // such as the one in setSelected.
                    clickListener.ConnectivityDeviceInfo(GetDeviceInfo(tag), tag);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With more than one item, selects only pos, clears its connected flag and deselects the rest
     * while leaving their connected flags as they are; a pos out of range there deselects all of
     * them. With one item, only pos is read, so an out-of-range pos throws, the catch prints the
     * trace and no redraw happens.
     */
    public void setSelected(int pos) {
        try {
            Log.d("###", " Entered " + arrayList.size() + " " + pos);
            if(arrayList.size() > 1) {
                for (int i = 0; i < arrayList.size(); i++) {
                    BluetoothDeviceInfo info = arrayList.get(i);
                    if (i == pos) {
                        Log.d("###", " " + info.getBluetoothDevice().getName() + " " + pos + " true");
                        if(info.isConnected()) {
                            info.setConnected(false);
                        }
                        info.setSelected(true);
                    } else {
                        info.setSelected(false);
                    }
                }
            } else {
                BluetoothDeviceInfo info = arrayList.get(pos);
                if(info.isConnected()) {
                    info.setConnected(false);
                }
                info.setSelected(true);
            }

            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks pos connected and every other item not connected, and leaves the selected flags alone;
     * a card shows its connected panel only if its item is also selected.
     */
    public void setConnected(int pos) {
        try {
            Log.d("###", " Entered " + arrayList.size() + " " + pos);
            if(arrayList.size() > 1) {
                for (int i = 0; i < arrayList.size(); i++) {
                    BluetoothDeviceInfo info = arrayList.get(i);
                    if (i == pos) {
                        Log.d("###", " " + info.getBluetoothDevice().getName() + " " + pos + " true");

                        info.setConnected(true);
                    } else {
                        info.setConnected(false);
                    }
                }
            } else {
                arrayList.get(pos).setConnected(true);
            }

            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both flags on pos only; the other items keep their state in both branches.
     */
    public void setDisconnected(int pos) {
        try {
            Log.d("###", " Entered " + arrayList.size() + " " + pos);

            if(arrayList.size() > 1) {
                for (int i = 0; i < arrayList.size(); i++) {
                    BluetoothDeviceInfo info = arrayList.get(i);
                    if (i == pos) {
                        Log.d("###", " " + info.getBluetoothDevice().getName() + " " + pos + " true");
                        info.setConnected(false);
                        info.setSelected(false);
                    }
                }
            } else {
                arrayList.get(pos).setConnected(false);
                arrayList.get(pos).setSelected(false);
            }

            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reading the device also marks the item selected, which is a side effect that callers of this
     * method depend on.
     */
    private BluetoothDevice GetDeviceInfo(int pos) {
        arrayList.get(pos).setSelected(true);
        @SuppressLint("MissingPermission") BluetoothDevice mBluetoothDevice = arrayList.get(pos).getBluetoothDevice();
        return mBluetoothDevice;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewDeviceName, textViewDeviceIdCount;
        LinearLayout linearLayoutAlbum, linearLayoutConnected, linearLayoutLoading;
        ImageView imageViewLoader;

        public MyViewHolder(View itemView) {
            super(itemView);
            textViewDeviceName = itemView.findViewById(R.id.textViewDeviceName);
            textViewDeviceIdCount = itemView.findViewById(R.id.textViewDeviceIdCount);

            linearLayoutAlbum = itemView.findViewById(R.id.linearLayoutAlbum);
            linearLayoutConnected = itemView.findViewById(R.id.linearLayoutConnected);
            linearLayoutLoading = itemView.findViewById(R.id.linearLayoutLoading);
            imageViewLoader = itemView.findViewById(R.id.imageViewLoader);

            // Each new holder reloads the animation into the adapter-wide field, and
            // onBindViewHolder uses that field; RecyclerView creates a holder before binding it,
            // so the field is set by the first bind.
            loading_animation = AnimationUtils.loadAnimation(activityContext, R.anim.loading);

            fontStyle();
        }

        private void fontStyle() {
        }
    }

    /**
     * Takes the tapped device and its list position.
     */
    public interface FindDeviceItemClickListener {
        void ConnectivityDeviceInfo(BluetoothDevice mBluetoothDevice, int position);

    }
}
