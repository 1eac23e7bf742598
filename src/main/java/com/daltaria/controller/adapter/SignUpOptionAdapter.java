/*
 * Feeds a ViewPager one centre-cropped ImageView per entry of the images array; the pager builds
 * each page's view through instantiateItem and hands it back to destroyItem when the page leaves
 * its range.
 */
package com.daltaria.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Slider of full-size images, one page per drawable id, for the sign-up options screen.
 */
public class SignUpOptionAdapter extends PagerAdapter {

    private final Context context;
    private final Integer[] images;

    public SignUpOptionAdapter(Context context, Integer[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null array gives an empty pager instead of a crash.
        return images == null ? 0 : images.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison
        // matches a page to its view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(images[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Undoes the addView in instantiateItem, where the object is the ImageView returned there.
        container.removeView((View) object);
    }
}
