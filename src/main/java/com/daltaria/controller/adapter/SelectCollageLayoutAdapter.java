/*
 * Drives a RecyclerView of collage layout previews (two-frame horizontal, two-frame vertical,
 * three-frame and four-frame) and uses Glide to fill each preview's frames with the user's
 * selected photos. Each CollageLayoutModel's type picks the inflated layout, the view holder class
 * and the branch that binds it. Tapping a preview reports its type to the CollageFrame listener
 * and then rebuilds the model list so only that layout is marked selected. Callers push new photo
 * lists and toggle resize and scroll flags; each of these rebinds every item, and the resize and
 * scroll paths share one stored height and width.
 */
package com.daltaria.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daltaria.Model.CollageLayoutModel;
import com.daltaria.R;

import java.util.ArrayList;

import ly.kite.socialmedia.common.Photo;

/**
 * Uses the base RecyclerView.ViewHolder type because four unrelated holder classes are returned.
 * onBindViewHolder casts each holder by the model's type, so the model type must match the
 * viewType its holder was created for, or the cast throws ClassCastException.
 */
public class SelectCollageLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list read by getItemCount, getItemViewType and onBindViewHolder. The constructor
     * keeps the caller's list, but the first tap on a preview swaps in a new four-entry list built
     * by ChangeCollageLayout, and after that the caller's list is no longer read.
     */
    private ArrayList<CollageLayoutModel> collageLayoutModelArrayList;
    int collage_types; // number of collage layouts (types: 0 - 2 Horizontal layout, 1 - 2 Vertical layout, 2 - 3 frame layout, 3 - 4 frame layout)
    Context mContext;
    CollageFrame collageFrameListener;
    /**
     * isResize and isScroll are checked on every bind of every item and stay set until
     * isResizeItem or isRecyclerViewScroll changes them; isSizeReduce chooses shrink or grow
     * inside updateListItemWidthHeight.
     */
    boolean isResize = false, isSizeReduce = false, isScroll = false;
    /**
     * One size shared by all items: written by the resize path, read by the scroll path and zeroed
     * by resetHeightWidth, so the last item resized during a rebind decides the value.
     */
    int newHeight, newWidth;
    /**
     * Photos placed into each preview's frames in list order. After updateSelectedImageArray this
     * is a private shallow copy; before that it is the list passed to the constructor.
     */
    ArrayList<Photo> selectedImageArrayList;
    /**
     * Chooses the image source in setImageOnCollageFrame: ids 1, 2 and 3 load by full URL, and any
     * other id loads by photo URI.
     */
    long folderId;


    /**
     * Callback that receives the tapped preview's CollageLayoutModel type constant; it runs before
     * the selection list is rebuilt.
     */
    public interface CollageFrame {
        void onCollageFrameSelection(int type);
    }

    /**
     * No argument is copied. collage_types is taken from the list size once and is not updated
     * when ChangeCollageLayout later replaces the list.
     */
    public SelectCollageLayoutAdapter(ArrayList<CollageLayoutModel> collageLayoutModelArrayList, Context mContext, CollageFrame collageFrameListener, ArrayList<Photo> selectedImageArrayList, long folderId) {

        this.collageLayoutModelArrayList = collageLayoutModelArrayList;
        this.mContext = mContext;
        collage_types = collageLayoutModelArrayList.size();
        this.collageFrameListener = collageFrameListener;
        this.selectedImageArrayList = selectedImageArrayList;
        this.folderId = folderId;

    }

    /**
     * viewType comes from getItemViewType, so values 0 to 3 line up with the model types and each
     * gets its own layout and holder; any other value falls through every case and returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collage_two_horizontal_layout, parent, false);
                vh = new CollageTwoHViewHolder(view);
                return vh;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collage_two_vertical_layout, parent, false);
                vh = new CollageTwoVViewHolder(view);
                return vh;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collage_three_frame_layout, parent, false);
                vh = new CollageThreeViewHolder(view);
                return vh;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collage_four_frame_layout, parent, false);
                vh = new CollageFourViewHolder(view);
                return vh;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Counts whichever list is current, so after any tap the count is four.
        return collageLayoutModelArrayList.size();
    }


    /**
     * Passes the model type through unchanged when it is 0 to 3 and returns -1 for anything else.
     * Example: a model with type 2 yields view type 2, so onCreateViewHolder builds a
     * CollageThreeViewHolder with the three-frame layout for it.
     */
    @Override
    public int getItemViewType(int position) {
        int m = collageLayoutModelArrayList.get(position).type;
        switch (m) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
        }
        return -1;
    }


    /**
     * Each layout branch binds in the same order: optional resize, optional scroll sizing,
     * selection visibility, photo placement, then the click handler. Resize runs before the scroll
     * step, so when both flags are set the scroll step's layout params are the ones left on the
     * view.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CollageLayoutModel collageLayoutModel = collageLayoutModelArrayList.get(position);


        // A null entry skips binding entirely, so the recycled holder keeps the views and images
        // of whatever item it last showed.
        if (collageLayoutModel != null) {
            switch (collageLayoutModel.type) {
                case CollageLayoutModel.COLLAGE_TWO_FRAME_H:

                    // Both size adjustments act on the RelativeLayout inside the card, and both
                    // can run in a single bind.
                    if (isResize) {
                        updateListItemWidthHeight(((CollageTwoHViewHolder) holder).relativeLayoutTwoH);
                    }
                    if (isScroll) {
                        updateListItemWidthHeightOnScroll(((CollageTwoHViewHolder) holder).relativeLayoutTwoH);
                    }

                    // A selected preview removes upperView and shows bottomView; an unselected one
                    // keeps upperView's space with INVISIBLE and removes bottomView with GONE.
                    if (collageLayoutModel.isSelected) {
                        ((CollageTwoHViewHolder) holder).upperView.setVisibility(View.GONE);
                        ((CollageTwoHViewHolder) holder).bottomView.setVisibility(View.VISIBLE);
                    } else {
                        ((CollageTwoHViewHolder) holder).upperView.setVisibility(View.INVISIBLE);
                        ((CollageTwoHViewHolder) holder).bottomView.setVisibility(View.GONE);
                    }

//                    Set Default image Drawable when lenght of selectedImageArray is zero
                    if(selectedImageArrayList.size() == 0) {
                        ((CollageTwoHViewHolder) holder).layoutTwoHImage1.setImageResource(R.drawable.frame_image1_drawable);
                        ((CollageTwoHViewHolder) holder).layoutTwoHImage2.setImageResource(R.drawable.frame_image2_drawable);
                    }else if(selectedImageArrayList.size() == 1) { // Set first selected image in all frame till user selected all image
                        // The list has exactly one photo here, so this loop runs once and that
                        // photo fills both frames.
                        for (Photo selectedImage : selectedImageArrayList) {
                            setImageOnCollageFrame(selectedImage,((CollageTwoHViewHolder) holder).layoutTwoHImage1);
                            setImageOnCollageFrame(selectedImage,((CollageTwoHViewHolder) holder).layoutTwoHImage2);
                        }
                    }else {       // When user selected image
                        // With two or more photos, photo 0 goes to frame 1 and photo 1 to frame 2.
                        // Photos from index 2 on are skipped by this two-frame layout; with three
                        // photos the third is not shown here.
                        for (int i = 0; i < selectedImageArrayList.size(); i++) {
                            if (i == 0) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageTwoHViewHolder) holder).layoutTwoHImage1);
                            } else if (i == 1) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageTwoHViewHolder) holder).layoutTwoHImage2);
                            }
                        }
                    }

                    ((CollageTwoHViewHolder) holder).card_view_two_h.setOnClickListener(new View.OnClickListener() {
                        // A new listener is attached on each bind, replacing the one set when this
                        // holder showed an earlier position, and the type it reports is fixed by
                        // this case branch.
                        @Override
                        public void onClick(View view) {
                            /**
                             * This implement only 2 Horizontal layout will be Changed other layout will be blur
                             *
                             */
                            collageFrameListener.onCollageFrameSelection(CollageLayoutModel.COLLAGE_TWO_FRAME_H);
                            // Runs after the callback; the flags mark index 0, the horizontal
                            // model, as the only selected entry, and the rebuild rebinds every
                            // preview.
                            ChangeCollageLayout(true, false, false, false);
                        }
                    });
                    break;
                // Same steps as the horizontal case, using the vertical holder's views.
                case CollageLayoutModel.COLLAGE_TWO_FRAME_V:
                    if (isResize) {
                        updateListItemWidthHeight(((CollageTwoVViewHolder) holder).relativeLayoutTwoV);
                    }
                    if (isScroll) {
                        updateListItemWidthHeightOnScroll(((CollageTwoVViewHolder) holder).relativeLayoutTwoV);
                    }
                    if (collageLayoutModel.isSelected) {
                        ((CollageTwoVViewHolder) holder).upperView.setVisibility(View.GONE);
                        ((CollageTwoVViewHolder) holder).bottomView.setVisibility(View.VISIBLE);
                    } else {
                        ((CollageTwoVViewHolder) holder).upperView.setVisibility(View.INVISIBLE);
                        ((CollageTwoVViewHolder) holder).bottomView.setVisibility(View.GONE);
                    }

                    //                    Set Default image Drawable when lenght of selectedImageArray is zero
                    if (selectedImageArrayList.size() == 0) {
                        ((CollageTwoVViewHolder) holder).layoutTwoVImage1.setImageResource(R.drawable.frame_image1_drawable);
                        ((CollageTwoVViewHolder) holder).layoutTwoVImage2.setImageResource(R.drawable.frame_image2_drawable);
                    } else if (selectedImageArrayList.size() == 1) {
                        for (Photo selectedImage : selectedImageArrayList) {
                            setImageOnCollageFrame(selectedImage,((CollageTwoVViewHolder) holder).layoutTwoVImage1);
                            setImageOnCollageFrame(selectedImage,((CollageTwoVViewHolder) holder).layoutTwoVImage2);
                        }
                    } else {
                        // Two or more photos fill frames 1 and 2 in order; any further photos are
                        // not shown in this layout.
                        for (int i = 0; i < selectedImageArrayList.size(); i++) {
                            if (i == 0) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageTwoVViewHolder) holder).layoutTwoVImage1);
                            } else if (i == 1) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageTwoVViewHolder) holder).layoutTwoVImage2);
                            }
                        }
                    }

                    ((CollageTwoVViewHolder) holder).card_view_two_v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The following ChangeCollageLayout call passes true only for the
                            // second flag, so index 1, the vertical model, becomes the only
                            // selected entry.
                            collageFrameListener.onCollageFrameSelection(CollageLayoutModel.COLLAGE_TWO_FRAME_V);
                            /**
                             * This implement only 2 Vertical layout will be Changed other layout will be blur
                             */
                            ChangeCollageLayout(false, true, false, false);
                        }
                    });

                    break;
                // Three-frame case; unlike the two-frame cases it has a separate branch for
                // exactly two photos so that no frame keeps its default drawable.
                case CollageLayoutModel.COLLAGE_THREE_FRAME:
                    if (isResize) {
                        updateListItemWidthHeight(((CollageThreeViewHolder) holder).relativeLayoutThree);
                    }
                    if (isScroll) {
                        updateListItemWidthHeightOnScroll(((CollageThreeViewHolder) holder).relativeLayoutThree);
                    }
                    if (collageLayoutModel.isSelected) {
                        ((CollageThreeViewHolder) holder).upperView.setVisibility(View.GONE);
                        ((CollageThreeViewHolder) holder).bottomView.setVisibility(View.VISIBLE);
                    } else {
                        ((CollageThreeViewHolder) holder).upperView.setVisibility(View.INVISIBLE);
                        ((CollageThreeViewHolder) holder).bottomView.setVisibility(View.GONE);
                    }
//                    Set Default image Drawable when lenght of selectedImageArray is zero

                    if (selectedImageArrayList.size() == 0) {
                        ((CollageThreeViewHolder) holder).layoutThreeImage1.setImageResource(R.drawable.frame_image1_drawable);
                        ((CollageThreeViewHolder) holder).layoutThreeImage2.setImageResource(R.drawable.frame_image2_drawable);
                        ((CollageThreeViewHolder) holder).layoutThreeImage3.setImageResource(R.drawable.frame_image3_drawable);
                    } else if (selectedImageArrayList.size() == 1) {
                        // The list has one photo here, so it fills all three frames.
                        for (Photo selectedImage : selectedImageArrayList) {
                            setImageOnCollageFrame(selectedImage,((CollageThreeViewHolder) holder).layoutThreeImage1);
                            setImageOnCollageFrame(selectedImage,((CollageThreeViewHolder) holder).layoutThreeImage2);
                            setImageOnCollageFrame(selectedImage,((CollageThreeViewHolder) holder).layoutThreeImage3);
                        }
                    } else if (selectedImageArrayList.size() == 2) {
                        // Two photos: photo 0 goes to frame 1 and photo 1 fills both frames 2 and
                        // 3. Example: photos A and B show as A, B, B.
                        for (int i = 0; i < selectedImageArrayList.size(); i++) {
                            if (i == 0) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageThreeViewHolder) holder).layoutThreeImage1);
                            } else if (i == 1) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageThreeViewHolder) holder).layoutThreeImage2);
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageThreeViewHolder) holder).layoutThreeImage3);
                            }
                        }
                    }else {
                        // Three or more photos: one photo per frame in order, and photos past
                        // index 2 are not shown.
                        for (int i = 0; i < selectedImageArrayList.size(); i++) {
                            if (i == 0) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageThreeViewHolder) holder).layoutThreeImage1);
                            } else if (i == 1) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageThreeViewHolder) holder).layoutThreeImage2);
                            } else if (i == 2) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageThreeViewHolder) holder).layoutThreeImage3);
                            }
                        }
                    }

                    ((CollageThreeViewHolder) holder).card_view_three.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The following ChangeCollageLayout call marks index 2, the
                            // three-frame model, as the only selected entry.
                            collageFrameListener.onCollageFrameSelection(CollageLayoutModel.COLLAGE_THREE_FRAME);
                            /**
                             * This implement only 3 frame layout will be Changed other layout will be blur
                             */
                            ChangeCollageLayout(false, false, true, false);
                        }
                    });

                    break;
                // Four-frame case; for each count below four the last photo is repeated into every
                // remaining frame.
                case CollageLayoutModel.COLLAGE_FOUR_FRAME:
                    if (isResize) {
                        updateListItemWidthHeight(((CollageFourViewHolder) holder).relativeLayoutFour);
                    }
                    if (isScroll) {
                        updateListItemWidthHeightOnScroll(((CollageFourViewHolder) holder).relativeLayoutFour);
                    }

                    if (collageLayoutModel.isSelected) {
                        ((CollageFourViewHolder) holder).upperView.setVisibility(View.GONE);
                        ((CollageFourViewHolder) holder).bottomView.setVisibility(View.VISIBLE);
                    } else {
                        ((CollageFourViewHolder) holder).upperView.setVisibility(View.INVISIBLE);
                        ((CollageFourViewHolder) holder).bottomView.setVisibility(View.GONE);
                    }

//                    Set Default image Drawable when lenght of selectedImageArray is zero
                    if (selectedImageArrayList.size() == 0) {
                        ((CollageFourViewHolder) holder).layoutFourImage1.setImageResource(R.drawable.frame_image1_drawable);
                        ((CollageFourViewHolder) holder).layoutFourImage2.setImageResource(R.drawable.frame_image2_drawable);
                        ((CollageFourViewHolder) holder).layoutFourImage3.setImageResource(R.drawable.frame_image3_drawable);
                        ((CollageFourViewHolder) holder).layoutFourImage4.setImageResource(R.drawable.frame_image4_drawable);
                    } else if (selectedImageArrayList.size() == 1) {
                        // The list has one photo here, so it fills all four frames.
                        for (Photo selectedImage : selectedImageArrayList) {
                            setImageOnCollageFrame(selectedImage,((CollageFourViewHolder) holder).layoutFourImage1);
                            setImageOnCollageFrame(selectedImage,((CollageFourViewHolder) holder).layoutFourImage2);
                            setImageOnCollageFrame(selectedImage,((CollageFourViewHolder) holder).layoutFourImage3);
                            setImageOnCollageFrame(selectedImage,((CollageFourViewHolder) holder).layoutFourImage4);
                        }
                    } else if (selectedImageArrayList.size() == 2) {
                        // Two photos: photo 0 takes frame 1 and photo 1 fills frames 2, 3 and 4.
                        // Example: photos A and B show as A, B, B, B.
                        for (int i = 0; i < selectedImageArrayList.size(); i++) {
                            if (i == 0) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageFourViewHolder) holder).layoutFourImage1);
                            } else if (i == 1) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageFourViewHolder) holder).layoutFourImage2);
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageFourViewHolder) holder).layoutFourImage3);
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageFourViewHolder) holder).layoutFourImage4);
                            }
                        }
                    } else if (selectedImageArrayList.size() == 3) {
                        // Three photos: photos 0 and 1 take frames 1 and 2, and photo 2 fills
                        // frames 3 and 4. Example: photos A, B and C show as A, B, C, C.
                        for (int i = 0; i < selectedImageArrayList.size(); i++) {
                            if (i == 0) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageFourViewHolder) holder).layoutFourImage1);
                            } else if (i == 1) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageFourViewHolder) holder).layoutFourImage2);
                            } else if (i == 2) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageFourViewHolder) holder).layoutFourImage3);
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageFourViewHolder) holder).layoutFourImage4);
                            }
                        }
                    }else {
                        // Four or more photos: frames 1 to 4 get photos 0 to 3 in order, and later
                        // photos are not shown.
                        for (int i = 0; i < selectedImageArrayList.size(); i++) {
                            if (i == 0) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageFourViewHolder) holder).layoutFourImage1);
                            } else if (i == 1) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageFourViewHolder) holder).layoutFourImage2);
                            } else if (i == 2) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageFourViewHolder) holder).layoutFourImage3);
                            } else if (i == 3) {
                                setImageOnCollageFrame(selectedImageArrayList.get(i), ((CollageFourViewHolder) holder).layoutFourImage4);
                            }
                        }
                    }

                    ((CollageFourViewHolder) holder).card_view_four.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The following ChangeCollageLayout call marks index 3, the four-frame
                            // model, as the only selected entry.
                            collageFrameListener.onCollageFrameSelection(CollageLayoutModel.COLLAGE_FOUR_FRAME);
                            /**
                             * This implement only 4 frame layout will be Changed other layout will be blur
                             */
                            ChangeCollageLayout(false, false, false, true);
                        }
                    });

                    break;
            }
        }

    }

    /**
     * Starts an asynchronous Glide load into the given ImageView, showing ic_placeholder until it
     * completes. When the chosen source is null no load starts, and the ImageView keeps whatever
     * drawable it already had, which on a recycled holder can be an earlier image.
     */
    private void setImageOnCollageFrame(Photo selectedImage, ImageView imageView) {

        // Folders 1, 2 and 3 hold remote photos loaded by URL; others are local URIs
        if(folderId == 1L || folderId == 2L || folderId == 3L) {
            if (selectedImage.getFullURL() != null) {
                Glide.with(mContext).load(selectedImage.getFullURL()).placeholder(R.drawable.ic_placeholder).into(imageView);
            }
        } else {
            if (selectedImage.getPhotoUri() != null) {
                Glide.with(mContext).load(selectedImage.getPhotoUri()).placeholder(R.drawable.ic_placeholder).into(imageView);
            }
        }
    }


    /**
     * Replaces the backing list rather than editing it, building exactly four models in a fixed
     * order: horizontal, vertical, three-frame, four-frame, each flagged from its matching
     * argument. From then on, positions follow this order whatever order the constructor's list
     * had. notifyDataSetChanged rebinds every item so all selection views update.
     */
    private void ChangeCollageLayout(boolean twoHlayout, boolean twoVLayout, boolean thrre_frame_layout, boolean four_frame_layout) {
        /**
         * This implement only changes image frame layout will be Changed
         */
        collageLayoutModelArrayList = new ArrayList<>();
        collageLayoutModelArrayList.add(new CollageLayoutModel(CollageLayoutModel.COLLAGE_TWO_FRAME_H, twoHlayout));
        collageLayoutModelArrayList.add(new CollageLayoutModel(CollageLayoutModel.COLLAGE_TWO_FRAME_V, twoVLayout));
        collageLayoutModelArrayList.add(new CollageLayoutModel(CollageLayoutModel.COLLAGE_THREE_FRAME, thrre_frame_layout));
        collageLayoutModelArrayList.add(new CollageLayoutModel(CollageLayoutModel.COLLAGE_FOUR_FRAME, four_frame_layout));
        notifyDataSetChanged();


    }


    /**
     * Looks up the views of the two-frame horizontal layout once per inflation so that binds reuse
     * them. upperView and bottomView use the same ids in all four layouts.
     */
    public static class CollageTwoHViewHolder extends RecyclerView.ViewHolder {

        CardView card_view_two_h;
        ImageView layoutTwoHImage1;
        ImageView layoutTwoHImage2;
        RelativeLayout relativeLayoutTwoH;
        View upperView;
        View bottomView;

        public CollageTwoHViewHolder(View itemView) {
            super(itemView);

            layoutTwoHImage1 = itemView.findViewById(R.id.layoutTwoHImage1);
            layoutTwoHImage2 = itemView.findViewById(R.id.layoutTwoHImage2);
            upperView = itemView.findViewById(R.id.upperView);
            bottomView = itemView.findViewById(R.id.bottomView);
            card_view_two_h = itemView.findViewById(R.id.card_view_two_h);
            relativeLayoutTwoH = itemView.findViewById(R.id.relativeLayoutTwoH);
        }
    }

    /**
     * Holds the views of the two-frame vertical layout, looked up once per inflation.
     */
    public static class CollageTwoVViewHolder extends RecyclerView.ViewHolder {

        CardView card_view_two_v;
        ImageView layoutTwoVImage1;
        ImageView layoutTwoVImage2;
        RelativeLayout relativeLayoutTwoV;
        View upperView;
        View bottomView;

        public CollageTwoVViewHolder(View itemView) {
            super(itemView);

            layoutTwoVImage1 = itemView.findViewById(R.id.layoutTwoVImage1);
            layoutTwoVImage2 = itemView.findViewById(R.id.layoutTwoVImage2);
            upperView = itemView.findViewById(R.id.upperView);
            bottomView = itemView.findViewById(R.id.bottomView);
            card_view_two_v = itemView.findViewById(R.id.card_view_two_v);
            relativeLayoutTwoV = itemView.findViewById(R.id.relativeLayoutTwoV);
        }
    }

    /**
     * Holds the views of the three-frame layout; frames 1 to 3 are filled in photo order by
     * onBindViewHolder.
     */
    public static class CollageThreeViewHolder extends RecyclerView.ViewHolder {

        CardView card_view_three;
        ImageView layoutThreeImage1;
        ImageView layoutThreeImage2;
        ImageView layoutThreeImage3;
        RelativeLayout relativeLayoutThree;
        View upperView;
        View bottomView;

        public CollageThreeViewHolder(View itemView) {
            super(itemView);

            layoutThreeImage1 = itemView.findViewById(R.id.layoutThreeImage1);
            layoutThreeImage2 = itemView.findViewById(R.id.layoutThreeImage2);
            layoutThreeImage3 = itemView.findViewById(R.id.layoutThreeImage3);
            upperView = itemView.findViewById(R.id.upperView);
            bottomView = itemView.findViewById(R.id.bottomView);
            card_view_three = itemView.findViewById(R.id.card_view_three);
            relativeLayoutThree = itemView.findViewById(R.id.relativeLayoutThree);
        }
    }

    /**
     * Holds the views of the four-frame layout; frames 1 to 4 are filled in photo order by
     * onBindViewHolder.
     */
    public static class CollageFourViewHolder extends RecyclerView.ViewHolder {

        CardView card_view_four;
        ImageView layoutFourImage1;
        ImageView layoutFourImage2;
        ImageView layoutFourImage3;
        ImageView layoutFourImage4;
        RelativeLayout relativeLayoutFour;
        View upperView;
        View bottomView;

        public CollageFourViewHolder(View itemView) {
            super(itemView);

            layoutFourImage1 = itemView.findViewById(R.id.layoutFourImage1);
            layoutFourImage2 = itemView.findViewById(R.id.layoutFourImage2);
            layoutFourImage3 = itemView.findViewById(R.id.layoutFourImage3);
            layoutFourImage4 = itemView.findViewById(R.id.layoutFourImage4);
            upperView = itemView.findViewById(R.id.upperView);
            bottomView = itemView.findViewById(R.id.bottomView);
            card_view_four = itemView.findViewById(R.id.card_view_four);
            relativeLayoutFour = itemView.findViewById(R.id.relativeLayoutFour);
        }
    }

    /**
     * Keeps a shallow copy via clone, so later edits to the caller's list do not reach the
     * previews until this is called again, while the Photo objects themselves stay shared. The
     * full rebind reruns the frame-filling rules for the new photo count.
     */
    public void updateSelectedImageArray(ArrayList<Photo> selectedImageArrayList) {
        this.selectedImageArrayList = (ArrayList<Photo>) selectedImageArrayList.clone();
        notifyDataSetChanged();
    }

    /**
     * Steps the size from the view's current laid-out size: shrinking subtracts 4 from the height
     * and 2 from the width, and growing adds them. Example: a 300 by 150 view becomes 296 by 148
     * when reducing or 304 by 152 when growing, and that pair is stored for the scroll path.
     * Because each step starts from the current size, every further bind while isResize stays set
     * moves the size by another step.
     */
    public void updateListItemWidthHeight(RelativeLayout relativeLayout) {
        if (isSizeReduce) {

            // getHeight and getWidth give the size from the last layout pass; a view that has not
            // been laid out yet reports 0.
            int height = relativeLayout.getHeight();
            int width = relativeLayout.getWidth();

            // The params object the view already holds is changed in place, so the view picks up
            // the new size on its next layout pass.
            ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
            layoutParams.height = height - 4;
            layoutParams.width = width - 2;

            saveNewHeightNewWidth(layoutParams.height, layoutParams.width);

        } else {
            int height = relativeLayout.getHeight();
            int width = relativeLayout.getWidth();


            ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
            layoutParams.height = height + 4;
            layoutParams.width = width + 2;

            saveNewHeightNewWidth(layoutParams.height, layoutParams.width);

        }
    }

    /**
     * Overwrites the one shared pair, so during a rebind the last resized item's size is the one
     * kept.
     */
    private void saveNewHeightNewWidth(int height, int width) {
        newHeight = height;
        newWidth = width;

    }

    /**
     * Until the next resize stores a size, the scroll path computes height 4 and width 2 from
     * these zeros.
     */
    public void resetHeightWidth() {
        newHeight = 0;
        newWidth = 0;
    }

    /**
     * Ignores the view's own size and sets it from the stored pair plus the same 4 and 2 step.
     * Example: after a reduce stored 296 by 148, this sets 300 by 150 and then applies margins of
     * 10 on every side.
     */
    public void updateListItemWidthHeightOnScroll(RelativeLayout relativeLayout) {
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        layoutParams.height = newHeight + 4;
        layoutParams.width = newWidth + 2;

        // When the params are MarginLayoutParams, setMargins calls requestLayout, which also lays
        // out the size change made just above.
        setMargins(relativeLayout, 10, 10, 10, 10);
    }

    /**
     * Margins are in pixels. For layout params without margins this does nothing at all, including
     * not calling requestLayout.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Sets both flags together and rebinds every item, so each visible preview is resized on its
     * next bind.
     */
    public void isResizeItem(boolean isResize, boolean isSizeReduce) {
        this.isResize = isResize;
        this.isSizeReduce = isSizeReduce;
        notifyDataSetChanged();
    }

    /**
     * Once the flag is on, every later bind sizes items from the stored newHeight and newWidth;
     * turning it off leaves sizes that were already applied in place.
     */
    public void isRecyclerViewScroll(boolean isScroll) {
        this.isScroll = isScroll;
        notifyDataSetChanged();
    }

}
