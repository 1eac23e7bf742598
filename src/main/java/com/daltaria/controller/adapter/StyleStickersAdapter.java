/*
 * Shows sticker bitmaps in a RecyclerView. On each tap it reports an analytics event whose group
 * depends on the sticker's index, then hands the bitmap to a StickerListener. The groups are fixed
 * index ranges, so each event only lands in the right category when the list is built in the
 * matching order. Private helpers split underscore-separated sticker names into their parts.
 */
package com.daltaria.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.core.Copilot;
import com.daltaria.R;
import com.daltaria.controller.model.Stickers;
import com.daltaria.customevents.TapStickerAnalyticsEvent;

import java.util.ArrayList;

/**
 * Adapter for showing Stickers
 */
public class StyleStickersAdapter extends RecyclerView.Adapter<StyleStickersAdapter.BorderViewHolder> {


    private static final String TAG = "StyleStickersAdapter";
    private ArrayList<Stickers> stickersArrayList;
    private StickerListener listener;
    private Context context;

    public StyleStickersAdapter(ArrayList<Stickers> stickersArrayList, Context context, StickerListener listener) {
        this.stickersArrayList = stickersArrayList;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BorderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.style_stricker_adapter_item, parent, false);

        return new BorderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BorderViewHolder holder, final int position) {
        setTypeFace(holder);
        final Stickers strickers = stickersArrayList.get(position);

        holder.imageViewStricker.setImageBitmap(strickers.getStickerImage());
        // Only index 4 gets the gradient. Every other index gets back the drawable the layout
        // first gave the view, which the holder saved, so a recycled view loses a gradient from an
        // earlier bind.
        if (position == 4) {
            holder.imageViewStricker.setBackgroundResource(R.drawable.bg_sticker_gradient);
        } else {
            holder.imageViewStricker.setBackground(holder.defaultBackground);
        }
        holder.imageViewStricker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /*
                 * Copilot : report the tapped sticker with its group
                 * */

                if (position >= 0 && position <= 10) {

                    // For indices 0 to 10 the first three characters of the name are dropped
                    // before reporting, so a name like "st_heart" is reported as "heart". A name
                    // shorter than three characters throws StringIndexOutOfBoundsException.
                    String subString = stickersArrayList.get(position).getStickerName().substring(3);

                    Log.d("substring=", subString);

                    Copilot.getInstance().Report.logEvent(new TapStickerAnalyticsEvent("MothersDay_2022", subString));
                }
                /*
                 * for Holiday stickers
                 * */
                if (position > 10 && position <= 25) {
                    String subString = stickersArrayList.get(position).getStickerName().substring(3);
                    Log.d("substring=", subString);
                    Copilot.getInstance().Report.logEvent(new TapStickerAnalyticsEvent("Holiday_2021", subString));
                }
                /*
                 * for object and person stickers
                 * */
                else if (position > 25 && position <= 36) {
                    // Within Objects, only indices 26 and 27 have their three-character prefix
                    // trimmed; the rest report the full name.
                    if (position == 26 || position == 27) {
                        String stickerPerson = stickersArrayList.get(position).getStickerName().substring(3);
                        Copilot.getInstance().Report.logEvent(new TapStickerAnalyticsEvent("Objects", stickerPerson));
                    } else {
                        Copilot.getInstance().Report.logEvent(new TapStickerAnalyticsEvent("Objects", stickersArrayList.get(position).getStickerName()));
                    }
                } else if (position > 36 && position <= 42) {

                    Copilot.getInstance().Report.logEvent(new TapStickerAnalyticsEvent("Person", stickersArrayList.get(position).getStickerName()));
                }
                /*
                 * for Words Stickers
                 */
                else if (position > 42 && position <= 44) {
                    Copilot.getInstance().Report.logEvent(new TapStickerAnalyticsEvent("Words", stickersArrayList.get(position).getStickerName()));

                }
                // Always passes false as the selection flag together with the item's bitmap, even
                // for indices that log no event.
                listener.onItemClick(position, false, strickers.getStickerImage());
            }
        });

    }

    /**
     * Builds a readable sticker name from its underscore-separated parts
     *
     * @param name sticker name
     * @return first part and readable second part joined with "_"
     */
    private String splitStickerName(String name) {
        Log.d(TAG, "splitStickerName: " + name);
        String nitem = "";
        String[] splited = name.split("_");
        // Only the second part is matched, case-insensitively, against four known words. Any other
        // value leaves nitem empty, so "a_b" returns "a_", while "trip_roadtrip" returns
        // "trip_Road Trip". A name with no underscore throws ArrayIndexOutOfBoundsException when
        // splited[1] is read.
        if (splited[1].equalsIgnoreCase("icecream")) {
            nitem = "Ice cream";

        }
        if (splited[1].equalsIgnoreCase("summerdays")) {
            nitem = "Summer Days";
        }
        if (splited[1].equalsIgnoreCase("roadtrip")) {
            nitem = "Road Trip";

        }
        if (splited[1].equalsIgnoreCase("sunTime")) {
            nitem = "Sun Time";

        }

        Log.d(TAG, "splitStickerName: " + splited[0] + "_" + nitem);
        return splited[0] + "_" + nitem;
    }


    /**
     * Returns the third underscore-separated part, so "a_b_c" gives "c". A name with fewer than
     * three parts throws ArrayIndexOutOfBoundsException.
     */
    private String getSplitStickerSportsName(String name) {
        return name.split("_")[2];
    }

    /**
     * Returns the second underscore-separated part, so "a_b" gives "b".
     */
    private String getSplitStickerObjectName(String name) {
        return name.split("_")[1];
    }

    /**
     * Returns the fourth underscore-separated part; fewer than four parts throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getSplitStickerCameraName(String name) {
        return name.split("_")[3];
    }

    @Override
    public int getItemCount() {
        return stickersArrayList.size();
    }


    private void setTypeFace(BorderViewHolder holder) {
    }

    public interface StickerListener {

        void onItemClick(int position, boolean currentSelection, Bitmap imageBitMap);
    }

    public class BorderViewHolder extends RecyclerView.ViewHolder {


        private ImageView imageViewStricker;
        /**
         * Saved before any bind changes the background, so onBindViewHolder can restore the
         * layout's own background.
         */
        private Drawable defaultBackground;

        public BorderViewHolder(View itemView) {
            super(itemView);

            imageViewStricker = itemView.findViewById(R.id.imageViewStricker);
            defaultBackground = imageViewStricker.getBackground();
        }
    }


}
