/*
 * Shows collage layout choices in a RecyclerView, previewing the user's chosen photos inside each
 * layout's frames. Every row inflates one layout that holds all four collage variants, and
 * onBindViewHolder shows only the variant that matches the adapter position (0 to 3). It styles
 * that variant as selected or not from its CollageLayoutModel and fills its frames through
 * setImageOnCollageFrame. Tapping a visible variant reports the position through the CollageFrame
 * listener, and ChangeCollageLayout then rebuilds the model list with just that entry selected, so
 * the next bind redraws the highlight. The host calls updateSelectedImageArray when the photo
 * selection changes, which copies the list and rebinds every card.
 */
package com.daltaria.controller.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.daltaria.Model.CollageLayoutModel;
import com.daltaria.R;

import java.util.ArrayList;

import ly.kite.socialmedia.common.Photo;

/**
 * Rows are built from one view type; which collage variant a row shows depends only on its adapter
 * position, so the model list is expected in the order two-frame H, two-frame V, three-frame,
 * four-frame.
 */
public class NewSelectCollageAdapter extends RecyclerView.Adapter<NewSelectCollageAdapter.SelectCollageViewHolder> {
    /**
     * Holds the number of layout models passed to the constructor; ChangeCollageLayout later
     * replaces the list without touching this count.
     */
    int collage_types ;
    /**
     * Starts as the caller's list and is replaced by a new four-entry list on every tap, so later
     * edits to the caller's list are not seen after the first tap.
     */
    private ArrayList<CollageLayoutModel> collageLayoutModelArrayList;
    /**
     * Used to read colors and placeholder drawables during binding.
     */
    Context mContext;
    /**
     * Receives the tapped position before the adapter updates its own selection flags.
     */
    CollageFrame collageFrameListener;
    /**
     * Must be non-null, because onBindViewHolder calls size() on it for every visible row; its
     * order decides which photo lands in which frame.
     */
    ArrayList<Photo> selectedImageArrayList;
    /**
     * Selects the image source in setImageOnCollageFrame: ids 1, 2 and 3 use the full URL, every
     * other value uses the local photo URI.
     */
    long folderId;

    /**
     * The model list must be non-null, since its size is read at once; the photo list is stored as
     * given, unlike updateSelectedImageArray, which stores a copy.
     */
    public NewSelectCollageAdapter(ArrayList<CollageLayoutModel> collageLayoutModelArrayList,
                                   Context context, CollageFrame frameListener,
                                   ArrayList<Photo> selectedImageArrayList,
                                   long folderId) {
        this.collageLayoutModelArrayList = collageLayoutModelArrayList;
        this.mContext = context;
        // Captured once here and not refreshed when the list is replaced.
        this.collage_types = collageLayoutModelArrayList.size();
        this.collageFrameListener = frameListener;
        this.selectedImageArrayList = selectedImageArrayList;
        this.folderId = folderId;
    }

    /**
     * viewType is ignored because getItemViewType is not overridden, so every row inflates the
     * same layout with all four variants, and binding hides the three that do not apply.
     */
    @NonNull
    @Override
    public SelectCollageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_select_collage_layout, parent, false);
        return new SelectCollageViewHolder(view);
    }

    /**
     * The four position branches follow one pattern: show one wrapper and hide the rest, apply the
     * highlight from isSelected, fill the frames from the selected photos, and attach a click
     * listener that selects that position.
     */
    @Override
    public void onBindViewHolder(@NonNull SelectCollageViewHolder holder, int position) {
        CollageLayoutModel collageLayoutModel = collageLayoutModelArrayList.get(position);
        // A null model leaves the recycled row exactly as it was last bound, including visibility,
        // images and listeners.
        if (collageLayoutModel != null) {
            // Position, not model type, picks the variant; all four wrappers are set explicitly
            // because a recycled holder may still show another variant from an earlier bind.
            if (position == 0) {
                holder.layout1.setVisibility(View.VISIBLE);
                holder.layout2.setVisibility(View.GONE);
                holder.layout3.setVisibility(View.GONE);
                holder.layout4.setVisibility(View.GONE);
                // The highlight is applied only when the entry at this position has the matching
                // type; ChangeCollageLayout always builds entries in position order, so they agree
                // after any tap.
                if (collageLayoutModel.type == CollageLayoutModel.COLLAGE_TWO_FRAME_H) {
                    // Logs the selection flag at error level under the tag IsSelected on every
                    // bind of position 0.
                    Log.e("IsSelected", ">>>" + collageLayoutModel.isSelected);
                    // Selected: the overlay is removed, the container turns black and the frame
                    // row gets 5 pixels of bottom padding. Unselected reverses all three, so both
                    // states must stay in step when either is changed.
                    if (collageLayoutModel.isSelected) {
                        holder.upperView.setVisibility(View.GONE);
                        holder.layout_two_h.setBackgroundColor(mContext.getResources().getColor(R.color.color_black));
                        holder.linearLayoutCollageTwoHorizontal.setPadding(0, 0, 0, 5);
                    } else {
                        // INVISIBLE rather than GONE keeps the overlay's space in the layout while
                        // hiding it.
                        holder.upperView.setVisibility(View.INVISIBLE);
                        holder.layout_two_h.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
                        holder.linearLayoutCollageTwoHorizontal.setPadding(0, 0, 0, 0);
                    }
                }
                // With no photos each frame gets its numbered placeholder drawable set directly,
                // replacing any photo a recycled view still shows.
                if (selectedImageArrayList.size() == 0) {
                    holder.layoutTwoHImage1.setImageResource(R.drawable.frame_image1_drawable);
                    holder.layoutTwoHImage2.setImageResource(R.drawable.frame_image2_drawable);
                } else if (selectedImageArrayList.size() == 1) {
                    // The loop runs once, putting the single photo into both frames so neither
                    // keeps a placeholder.
                    for (Photo photo : selectedImageArrayList){
                        setImageOnCollageFrame(photo,
                                holder.layoutTwoHImage1,
                                mContext.getResources().getDrawable(R.drawable.frame_image1_drawable));
                        setImageOnCollageFrame(photo,
                                holder.layoutTwoHImage2,
                                mContext.getResources().getDrawable(R.drawable.frame_image2_drawable));
                    }
                }else if (selectedImageArrayList.size() >= 2) {
                    // Only indexes 0 and 1 act; for example five selected photos fill the two
                    // frames with photos 0 and 1 and leave the other three out of this preview.
                    for (int i = 0; i < selectedImageArrayList.size(); i++) {
                        if (i == 0) {
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutTwoHImage1,
                                    mContext.getResources().getDrawable(R.drawable.frame_image1_drawable));
                        }else if (i == 1) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i),
                                        holder.layoutTwoHImage2,
                                        mContext.getResources().getDrawable(R.drawable.frame_image2_drawable));
                            }
                    }
                }
                // The click hides the overlay at once, reports position 0, then rebuilds the
                // models with only the first entry selected; the resulting full rebind clears the
                // highlight on whichever card was selected before.
                holder.layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.upperView.setVisibility(View.GONE);
                        collageFrameListener.onCollageFrameSelection(position);
                        ChangeCollageLayout(true,false,false,false);
                    }
                });
            }
            // Same pattern as position 0, using layout2, upperView1 and the two-frame vertical
            // views.
            if (position == 1) {
                holder.layout1.setVisibility(View.GONE);
                holder.layout2.setVisibility(View.VISIBLE);
                holder.layout3.setVisibility(View.GONE);
                holder.layout4.setVisibility(View.GONE);
                if (collageLayoutModel.type == CollageLayoutModel.COLLAGE_TWO_FRAME_V) {
                    if (collageLayoutModel.isSelected) {
                        holder.upperView1.setVisibility(View.GONE);

                        holder.layout_two_v.setBackgroundColor(mContext.getResources().getColor(R.color.color_black));
                        holder.linearLayoutCollageTwoVertical.setPadding(0, 0, 0, 5);
                    } else {
                        holder.upperView1.setVisibility(View.INVISIBLE);
                        holder.layout_two_v.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
                        holder.linearLayoutCollageTwoVertical.setPadding(0,0,0,0);
                    }
                }
                // Photo filling follows the two-frame rules of position 0: placeholders for no
                // photos, one photo repeated in both frames, otherwise the first two photos.
                if (selectedImageArrayList.size() == 0) {
                    holder.layoutTwoVImage1.setImageResource(R.drawable.frame_image1_drawable);
                    holder.layoutTwoVImage2.setImageResource(R.drawable.frame_image2_drawable);
                } else if (selectedImageArrayList.size() == 1) {
                    for (Photo photo : selectedImageArrayList){
                        setImageOnCollageFrame(photo,
                                holder.layoutTwoVImage1,
                                mContext.getResources().getDrawable(R.drawable.frame_image1_drawable));
                        setImageOnCollageFrame(photo,
                                holder.layoutTwoVImage2,
                                mContext.getResources().getDrawable(R.drawable.frame_image2_drawable));
                    }
                }else if (selectedImageArrayList.size() >= 2) {
                    for (int i = 0; i < selectedImageArrayList.size(); i++) {
                        if (i == 0) {
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutTwoVImage1,
                                    mContext.getResources().getDrawable(R.drawable.frame_image1_drawable));
                        }else if (i == 1) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i),
                                        holder.layoutTwoVImage2,
                                        mContext.getResources().getDrawable(R.drawable.frame_image2_drawable));
                            }
                    }
                }
                // Selects the second entry; the flag order passed to ChangeCollageLayout must
                // match the order it builds the list in.
                holder.layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.upperView1.setVisibility(View.GONE);
                        collageFrameListener.onCollageFrameSelection(position);
                        ChangeCollageLayout(false,true,false,false);
                    }
                });
            }
            // Position 2 shows the three-frame variant with upperView2 as its overlay.
            if (position == 2) {
                holder.layout1.setVisibility(View.GONE);
                holder.layout2.setVisibility(View.GONE);
                holder.layout3.setVisibility(View.VISIBLE);
                holder.layout4.setVisibility(View.GONE);
                if (collageLayoutModel.type == CollageLayoutModel.COLLAGE_THREE_FRAME) {
                    if (collageLayoutModel.isSelected) {
                        holder.upperView2.setVisibility(View.GONE);

                        holder.layout_three.setBackgroundColor(mContext.getResources().getColor(R.color.color_black));
                        holder.linearLayoutCollageThreeHorizontal.setPadding(0, 0, 0, 5);
                    } else {
                        holder.upperView2.setVisibility(View.INVISIBLE);
                        holder.layout_three.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
                        holder.linearLayoutCollageThreeHorizontal.setPadding(0,0,0,0);
                    }
                }
                // Three placeholders, one per frame, when nothing is selected.
                if (selectedImageArrayList.size() == 0) {
                    holder.layoutThreeImage1.setImageResource(R.drawable.frame_image1_drawable);
                    holder.layoutThreeImage2.setImageResource(R.drawable.frame_image2_drawable);
                    holder.layoutThreeImage3.setImageResource(R.drawable.frame_image3_drawable);
                } else if (selectedImageArrayList.size() == 1) {
                    // One photo is repeated into all three frames.
                    for (Photo photo : selectedImageArrayList){
                        setImageOnCollageFrame(photo,
                                holder.layoutThreeImage1,
                                mContext.getResources().getDrawable(R.drawable.frame_image1_drawable));
                        setImageOnCollageFrame(photo,
                                holder.layoutThreeImage2,
                                mContext.getResources().getDrawable(R.drawable.frame_image2_drawable));
                        setImageOnCollageFrame(photo,
                                holder.layoutThreeImage3,
                                mContext.getResources().getDrawable(R.drawable.frame_image3_drawable));
                    }
                }else if (selectedImageArrayList.size() == 2) {
                    // Two photos: photo 0 goes to frame 1 and photo 1 fills frames 2 and 3, so
                    // every frame shows a photo.
                    for (int i = 0; i < selectedImageArrayList.size(); i++) {
                        if (i == 0) {
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutThreeImage1,
                                    mContext.getResources().getDrawable(R.drawable.frame_image1_drawable));
                        } else if (i == 1) {
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutThreeImage2,
                                    mContext.getResources().getDrawable(R.drawable.frame_image2_drawable));
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutThreeImage3,
                                    mContext.getResources().getDrawable(R.drawable.frame_image3_drawable));
                        }
                    }
                } else {
                    // Three or more photos: one per frame in list order; with four selected, index
                    // 3 is ignored.
                    for (int i = 0; i < selectedImageArrayList.size(); i++) {
                        if (i == 0) {
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutThreeImage1,
                                    mContext.getResources().getDrawable(R.drawable.frame_image1_drawable));
                        } else if (i == 1) {
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutThreeImage2,
                                    mContext.getResources().getDrawable(R.drawable.frame_image2_drawable));
                        } else if (i == 2) {
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutThreeImage3,
                                    mContext.getResources().getDrawable(R.drawable.frame_image3_drawable));
                        }
                    }
                }
                // Selects the third entry in the rebuilt model list.
                holder.layout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.upperView2.setVisibility(View.GONE);
                        collageFrameListener.onCollageFrameSelection(position);
                        ChangeCollageLayout(false,false,true,false);
                    }
                });
            }
            // Position 3 shows the four-frame variant with upperView3 as its overlay.
            if (position == 3) {
                holder.layout1.setVisibility(View.GONE);
                holder.layout2.setVisibility(View.GONE);
                holder.layout3.setVisibility(View.GONE);
                holder.layout4.setVisibility(View.VISIBLE);
                if (collageLayoutModel.type == CollageLayoutModel.COLLAGE_FOUR_FRAME) {
                    if (collageLayoutModel.isSelected) {
                        holder.upperView3.setVisibility(View.GONE);
                        holder.layout_four.setBackgroundColor(mContext.getResources().getColor(R.color.color_black));
                        holder.linearLayoutCollageFourVertical.setPadding(0, 0, 0, 5);
                    } else {
                        holder.upperView3.setVisibility(View.INVISIBLE);
                        holder.layout_four.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
                        holder.linearLayoutCollageFourVertical.setPadding(0,0,0,0);
                    }
                }
                // Four placeholders when nothing is selected.
                if (selectedImageArrayList.size() == 0) {
                    holder.layoutFourImage1.setImageResource(R.drawable.frame_image1_drawable);
                    holder.layoutFourImage2.setImageResource(R.drawable.frame_image2_drawable);
                    holder.layoutFourImage3.setImageResource(R.drawable.frame_image3_drawable);
                    holder.layoutFourImage4.setImageResource(R.drawable.frame_image4_drawable);
                } else if (selectedImageArrayList.size() == 1) {
                    // One photo is repeated into all four frames.
                    for (Photo photo : selectedImageArrayList) {
                        setImageOnCollageFrame(photo,
                                holder.layoutFourImage1,
                                mContext.getResources().getDrawable(R.drawable.frame_image1_drawable));
                        setImageOnCollageFrame(photo,
                                holder.layoutFourImage2,
                                mContext.getResources().getDrawable(R.drawable.frame_image2_drawable));
                        setImageOnCollageFrame(photo,
                                holder.layoutFourImage3,
                                mContext.getResources().getDrawable(R.drawable.frame_image3_drawable));
                        setImageOnCollageFrame(photo,
                                holder.layoutFourImage4,
                                mContext.getResources().getDrawable(R.drawable.frame_image4_drawable));
                    }
                } else if (selectedImageArrayList.size() == 2) {
                    // Two photos: photo 0 goes to frame 1 and photo 1 fills frames 2, 3 and 4.
                    for (int i = 0; i < selectedImageArrayList.size(); i++) {
                        if (i == 0) {
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutFourImage1,
                                    mContext.getResources().getDrawable(R.drawable.frame_image1_drawable));
                        } else if (i == 1) {
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutFourImage2,
                                    mContext.getResources().getDrawable(R.drawable.frame_image2_drawable));
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutFourImage3,
                                    mContext.getResources().getDrawable(R.drawable.frame_image3_drawable));
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutFourImage4,
                                    mContext.getResources().getDrawable(R.drawable.frame_image4_drawable));
                        }
                    }
                }else if (selectedImageArrayList.size() == 3) {
                    // Three photos: photos 0 and 1 take frames 1 and 2, and photo 2 fills frames 3
                    // and 4; in every case the last available photo covers the remaining frames.
                    for (int i = 0; i < selectedImageArrayList.size(); i++) {
                        if (i == 0) {
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutFourImage1,
                                    mContext.getResources().getDrawable(R.drawable.frame_image1_drawable));
                        } else if (i == 1) {
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutFourImage2,
                                    mContext.getResources().getDrawable(R.drawable.frame_image2_drawable));
                        } else if (i == 2) {
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutFourImage3,
                                    mContext.getResources().getDrawable(R.drawable.frame_image3_drawable));
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutFourImage4,
                                    mContext.getResources().getDrawable(R.drawable.frame_image4_drawable));
                        }
                    }
                } else {
                    // Four or more photos: one per frame in list order, with any beyond index 3
                    // ignored.
                    for (int i = 0; i < selectedImageArrayList.size(); i++) {
                        if (i == 0) {
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutFourImage1,
                                    mContext.getResources().getDrawable(R.drawable.frame_image1_drawable));
                        } else if (i == 1) {
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutFourImage2,
                                    mContext.getResources().getDrawable(R.drawable.frame_image2_drawable));
                        } else if (i == 2) {
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutFourImage3,
                                    mContext.getResources().getDrawable(R.drawable.frame_image3_drawable));
                        } else if (i == 3) {
                            setImageOnCollageFrame(selectedImageArrayList.get(i),
                                    holder.layoutFourImage4,
                                    mContext.getResources().getDrawable(R.drawable.frame_image4_drawable));
                        }
                    }
                }
            }
            // Clicking the four-frame wrapper hides its overlay, reports the bound position and
            // selects the fourth entry.
            holder.layout4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.upperView3.setVisibility(View.GONE);
                    collageFrameListener.onCollageFrameSelection(position);
                    ChangeCollageLayout(false,false,false,true);
                }
            });
        }
    }

    /**
     * ChangeCollageLayout always resets the list to four entries, so after any tap this returns 4
     * whatever size the constructor received.
     */
    @Override
    public int getItemCount() {
        return collageLayoutModelArrayList.size();
    }

    /**
     * Parses the chosen string into a Uri and hands it to the Fresco view; when that string is
     * null nothing is set, so the view keeps the image or placeholder from an earlier bind.
     */
    private void setImageOnCollageFrame(Photo photo, SimpleDraweeView view, Drawable drawable) {
        // Folders 1-3 load from the full URL, all others from the local photo URI
        if (folderId == 1 || folderId == 2 || folderId == 3) {
            // For these folders only the full URL is checked; a photo that has only a local URI is
            // not loaded here.
            if (photo.getFullURL() != null) {
                view.setImageURI(Uri.parse(photo.getFullURL()));
            }
        }else{
            // Any other folder id, including 0 or a negative value, reads the local photo URI
            // instead.
            if (photo.getPhotoUri() != null) {
                view.setImageURI(Uri.parse(photo.getPhotoUri()));
            }
        }
    }

    /**
     * Holds references to the views of all four variants, looked up once per inflated row, so
     * binding only switches visibility, colors, padding and images.
     */
    public class SelectCollageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Frame views grouped by variant: two each for the two-frame H and V layouts, three for
         * the three-frame layout and four for the four-frame layout.
         */
        private SimpleDraweeView layoutTwoHImage1, layoutTwoHImage2, layoutTwoVImage1, layoutTwoVImage2,
                layoutThreeImage1, layoutThreeImage2, layoutThreeImage3,
                layoutFourImage1, layoutFourImage2, layoutFourImage3, layoutFourImage4;

        /**
         * Overlays, one per variant in position order: upperView for position 0, upperView1 for 1,
         * upperView2 for 2 and upperView3 for 3; GONE when selected, INVISIBLE otherwise.
         */
        private View upperView;
        private View upperView1;
        private View upperView2;
        private View upperView3;
        private View bottomView1;
        private View bottomView2;
        private View bottomView3;
        private CardView card_view_two_h;
        /**
         * Variant containers whose background switches between black and white with the selection
         * flag.
         */
        private   ConstraintLayout layout_two_h;
        private ConstraintLayout layout_two_v;
        private   ConstraintLayout layout_three;
        private   ConstraintLayout layout_four;
        /**
         * Frame rows whose bottom padding switches between 5 and 0 pixels with the selection flag.
         */
        private LinearLayout linearLayoutCollageTwoHorizontal;
        private LinearLayout linearLayoutCollageTwoVertical;
        private LinearLayout linearLayoutCollageThreeHorizontal;
        private LinearLayout linearLayoutCollageFourVertical;
        /**
         * Top-level wrappers, one per variant; binding makes exactly one visible and attaches the
         * click listener to it.
         */
        private LinearLayout layout1;
        private LinearLayout layout2;
        private LinearLayout layout3;
        private LinearLayout layout4;

        /**
         * The casts expect these ids in new_select_collage_layout to be SimpleDraweeView; any
         * other view type throws ClassCastException when the row is created.
         */
        public SelectCollageViewHolder(@NonNull View itemView) {
            super(itemView);
            layout_two_h = itemView.findViewById(R.id.layout_two_h);
            layout_two_v = itemView.findViewById(R.id.layout_two_v);
            layout_three = itemView.findViewById(R.id.layout_three);
            layout_four = itemView.findViewById(R.id.layout_four);
            layoutTwoHImage1 = (SimpleDraweeView) itemView.findViewById(R.id.layoutTwoHImage1);
            layoutTwoHImage2 = (SimpleDraweeView) itemView.findViewById(R.id.layoutTwoHImage2);
            layoutTwoVImage1 = (SimpleDraweeView) itemView.findViewById(R.id.layoutTwoVImage1);
            layoutTwoVImage2 = (SimpleDraweeView) itemView.findViewById(R.id.layoutTwoVImage2);
            layoutThreeImage1 = (SimpleDraweeView) itemView.findViewById(R.id.layoutThreeImage1);
            layoutThreeImage2 = (SimpleDraweeView) itemView.findViewById(R.id.layoutThreeImage2);
            layoutThreeImage3 = (SimpleDraweeView) itemView.findViewById(R.id.layoutThreeImage3);
            layoutFourImage1 = (SimpleDraweeView) itemView.findViewById(R.id.layoutFourImage1);
            layoutFourImage2 = (SimpleDraweeView) itemView.findViewById(R.id.layoutFourImage2);
            layoutFourImage3 = (SimpleDraweeView) itemView.findViewById(R.id.layoutFourImage3);
            layoutFourImage4 = (SimpleDraweeView) itemView.findViewById(R.id.layoutFourImage4);
            linearLayoutCollageTwoHorizontal = itemView.findViewById(R.id.linearLayoutCollageTwoHorizontal);
            linearLayoutCollageTwoVertical = itemView.findViewById(R.id.linearLayoutCollageTwoVertical);
            linearLayoutCollageThreeHorizontal = itemView.findViewById(R.id.linearLayoutCollageThreeHorizontal);
            linearLayoutCollageFourVertical = itemView.findViewById(R.id.linearLayoutCollageFourVertical);
            upperView =    itemView.findViewById(R.id.upperView);
            upperView1 =   itemView.findViewById(R.id.upperView1);
            upperView2 =   itemView.findViewById(R.id.upperView2);
            upperView3 =   itemView.findViewById(R.id.upperView3);
            bottomView1 =  itemView.findViewById(R.id.bottomView1);
            bottomView2 =  itemView.findViewById(R.id.bottomView2);
            bottomView3 =  itemView.findViewById(R.id.bottomView3);
            card_view_two_h = itemView.findViewById(R.id.card_view_two_h);
            layout1 = itemView.findViewById(R.id.layout1);
            layout2 = itemView.findViewById(R.id.layout2);
            layout3 = itemView.findViewById(R.id.layout3);
            layout4 = itemView.findViewById(R.id.layout4);
        }

    }

    /* Notifies the host when a collage frame is selected */
    public interface CollageFrame {
        /**
         * Called with the position the tapped row was bound at, 0 to 3, just before the adapter
         * rebuilds its selection flags and rebinds.
         */
        void onCollageFrameSelection(int position);
    }

    /**
     * selectedImages must be non-null, since it is cloned straight away.
     */
    public void updateSelectedImageArray(ArrayList<Photo> selectedImages) {
        // ArrayList.clone makes a shallow copy: later adds or removes on the caller's list do not
        // reach the adapter until this is called again, but the Photo objects themselves are
        // shared.
        this.selectedImageArrayList = (ArrayList<Photo>) selectedImages.clone();
        // Every row previews the same photos, so all four cards are rebound.
        notifyDataSetChanged();
    }
    /**
     * Each shown call passes exactly one true flag, so after a tap only one card is drawn as
     * selected.
     */
    private void ChangeCollageLayout(boolean isCollageTwoHorizontalSelected,boolean isCollageTwoVerticalSelected,boolean isCollageThreeHorizontalSelected,boolean isFourHorizontalSelected) {
        // The new list replaces the current one rather than editing it, and its entry order must
        // match the position branches in onBindViewHolder.
        collageLayoutModelArrayList = new ArrayList<>();
        collageLayoutModelArrayList.add(new CollageLayoutModel(CollageLayoutModel.COLLAGE_TWO_FRAME_H, isCollageTwoHorizontalSelected));
        collageLayoutModelArrayList.add(new CollageLayoutModel(CollageLayoutModel.COLLAGE_TWO_FRAME_V, isCollageTwoVerticalSelected));
        collageLayoutModelArrayList.add(new CollageLayoutModel(CollageLayoutModel.COLLAGE_THREE_FRAME, isCollageThreeHorizontalSelected));
        collageLayoutModelArrayList.add(new CollageLayoutModel(CollageLayoutModel.COLLAGE_FOUR_FRAME, isFourHorizontalSelected));
        // Rebinding all rows is needed because two cards change at once: the old selection loses
        // its highlight and the new one gains it.
        notifyDataSetChanged();
    }

}
