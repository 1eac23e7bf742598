/*
 * Queues ThumbnailItems in a static list, then filters each one into a second static list. Both
 * lists are shared by every caller in the process. The expected order is addThumb for each item,
 * then processThumbs, then clearThumbs before building a new set.
 */
package com.daltaria.controller.helper.filters;

import android.content.Context;
import android.graphics.Bitmap;

import com.daltaria.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThumbnailManager {
	private static List<ThumbnailItem> filterThumbs = new ArrayList<ThumbnailItem>(
			10);
	private static List<ThumbnailItem> processedThumbs = new ArrayList<ThumbnailItem>(
			10);

	private ThumbnailManager() {
	}

	public static void addThumb(ThumbnailItem thumbnailItem) {
		filterThumbs.add(thumbnailItem);
	}

	/**
	 * Each queued item's image is scaled so its longer side equals the thumbnail_size dimension,
	 * filtered, and written back into the same item. The item is then appended to processedThumbs.
	 * A second call without clearThumbs appends the same items again.
	 */
	public static List<ThumbnailItem> processThumbs(Context context) {
		Iterator<ThumbnailItem> iterator = filterThumbs.iterator();
		ThumbnailItem thumb;
		while (iterator.hasNext()) {
			thumb = iterator.next();
			float scaleSize = context.getResources().getDimension(
					R.dimen.thumbnail_size);
			Bitmap tempBitmap = getResizedBitmap(thumb.image, (int) scaleSize);
			thumb.image = thumb.filter.processFilter(tempBitmap);
			processedThumbs.add(thumb);
		}
		return processedThumbs;

	}

	/**
	 * New lists replace the old ones, so a list returned earlier by processThumbs keeps its
	 * contents.
	 */
	public static void clearThumbs() {
		filterThumbs = new ArrayList<ThumbnailItem>();
		processedThumbs = new ArrayList<ThumbnailItem>();
	}

	/**
	 * The longer side becomes size and the aspect ratio is kept. For 400x200 with size 100, ratio
	 * 2 gives 100x50. For 200x400, ratio 0.5 gives 50x100. A square image takes the else branch
	 * and becomes size x size.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int size) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float ratio = (float) width / height;
		int newWidth, newHeight;
		if (ratio > 1) {
			newWidth = size;
			newHeight = (int) (size / ratio);
		} else {
			newHeight = size;
			newWidth = (int) (size * ratio);
		}
		Bitmap resizedBitmap = Bitmap
				.createScaledBitmap(bm, newWidth, newHeight, true);
		return resizedBitmap;
	}

}
