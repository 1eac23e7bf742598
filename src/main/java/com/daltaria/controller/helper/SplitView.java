/*
 * Lets the user resize two to four child panels of a LinearLayout by dragging up to three handle
 * views along the layout's orientation axis. Attributes choose the children and one of three
 * modes. onFinishInflate resolves the views and makes this object each handle's touch listener.
 * onTouch sends each event, by mode and handle id, to a drag routine that stores a pointer offset
 * on ACTION_DOWN. On ACTION_MOVE that routine turns the raw pointer position into a pixel size for
 * a setter, which clamps it and rewrites child LayoutParams. The setters share the
 * lastPrimary/lastThird sizes and one-shot flags, so one drag also pins other panels.
 */
package com.daltaria.controller.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltaria.R;

public class SplitView extends LinearLayout implements View.OnTouchListener {
	private boolean mDragging;
	private float mDragStartX;
	private float mDragStartY;
	private float mPointerOffset;
	private long mDraggingStarted;
	private View mHandleOne;
	private View mHandleTwo;
	private View mHandleThree;
	private View mFourthContent;
	private View mPrimaryContent;
	private View mSecondaryContent;
	private View mThirdContent;
	private int mPrimaryContentId;
	private int mSecondaryContentId;
	private int mThirdContentId;
	private int mFourthContentId;
	private int mHandleIdOne;
	private int mHandleIdTwo;
	private int mHandleIdThree;
	private int mLastPrimaryContentSize;
	private int mLastSecondaryContentSize;
	private int mLastThirdContentSize;
	/**
	 * Converted to pixels by screen density in the is...Maximized checks; e.g. density 2.0 gives
	 * 60 px.
	 */
	private static final int MAXIMIZED_VIEW_TOLERANCE_DIP = 30;
	private static final int TAP_DRIFT_TOLERANCE = 3;
	private static final int SINGLE_TAP_MAX_TIME = 175;
	/**
	 * Pixel floors for the setters: a requested size under 100 px is not applied, and a panel may
	 * not grow while its neighbour is under 100 px.
	 */
	private static final int WIDTH_LIMIT = 100;
	private static final int HEIGHT_LIMIT = 100;
	/**
	 * Sizes that the fixed-size helpers reapply to the primary and third panels, so the panel not
	 * being dragged stays put.
	 */
	private int lastPrimaryHeightToSet;
	private int lastPrimaryWidthToSet;
	private int lastThirdHeightToSet;
	private int lastThirdWidthToSet;
	/**
	 * Baseline for the mirrored third size in the secondary setters; captured once, from the first
	 * size passed to any setLast* method.
	 */
	private int originalHeight;
	private int originalWidth;
	private boolean isFirstLayout;
	private boolean isSecondLayout;
	private boolean isThirdLayout;
	/**
	 * One-shot flags shared by the primary and third variants: whichever setLast* call comes first
	 * claims them, and later calls of either leave the stored values alone.
	 */
	private boolean isLastHeightObtained = false;
	private boolean isOriginalHeightObtained = false;
	private boolean isLastWidthObtained = false;
	private boolean isOriginalWidthObtained = false;
	/**
	 * Bounds on the vertical primary height for handle one; only setHandlerOne changes them.
	 */
	private int minValue;
	private int maxValue = Integer.MAX_VALUE;
	/**
	 * Primary size at the start of the current vertical handle-one drag, used to tell shrinking
	 * from growing.
	 */
	private int currentValue;
	/**
	 * Must be set before handle one sees an ACTION_UP or a vertical move past 450 px, because
	 * those paths call it directly.
	 */
	private PanelResizeListener mListener;

	/**
	 * Reads mode flags, handle ids and content ids from the SplitView attributes. primaryContent
	 * and secondaryContent are required; if both are missing, the secondary message is the one
	 * thrown. Handles and third and fourth contents are optional and default to id 0.
	 */
	public SplitView(Context context, AttributeSet attrs) {
		super(context, attrs);

		IllegalArgumentException exception = null;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SplitView);
		isFirstLayout = a.getBoolean(R.styleable.SplitView_isFirstLayout, false);
		isSecondLayout = a.getBoolean(R.styleable.SplitView_isSecondLayout,
				false);
		isThirdLayout = a.getBoolean(R.styleable.SplitView_isThirdLayout, false);
		// Ids of the children that act as the draggable handles
		mHandleIdOne = a.getResourceId(R.styleable.SplitView_handleIdOne, 0);
		mHandleIdTwo = a.getResourceId(R.styleable.SplitView_handleIdTwo, 0);
		mHandleIdThree = a.getResourceId(R.styleable.SplitView_handleIdThree, 0);
		mPrimaryContentId = a.getResourceId(
				R.styleable.SplitView_primaryContent, 0);
		if (mPrimaryContentId == 0) {
			exception = new IllegalArgumentException(a.getPositionDescription()
					+ ": The required attribute primaryContent"
					+ " must refer to a valid child view.");
		}
		mSecondaryContentId = a.getResourceId(
				R.styleable.SplitView_secondaryContent, 0);
		if (mSecondaryContentId == 0) {
			exception = new IllegalArgumentException(a.getPositionDescription()
					+ ": The required attribute secondaryContent"
					+ " must refer to a valid child view.");
		}

		mThirdContentId = a.getResourceId(R.styleable.SplitView_thirdContent, 0);

		mFourthContentId = a
				.getResourceId(R.styleable.SplitView_fourthContent, 0);
		// Fixes left-to-right order so that in horizontal orientation the primary child sits at
		// the left, in line with the raw-X arithmetic of the drag routines.
		setLayoutDirection(LAYOUT_DIRECTION_LTR);
		a.recycle();
		// Thrown only after recycle, so the TypedArray is released in both cases.
		if (exception != null) {
			throw exception;
		}
	}

	/**
	 * Resolves ids to views once inflation has added the children; only the primary and secondary
	 * are required, and other ids that don't resolve leave their fields null.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mHandleOne = findViewById(mHandleIdOne);
		mHandleTwo = findViewById(mHandleIdTwo);
		mHandleThree = findViewById(mHandleIdThree);
		mPrimaryContent = findViewById(mPrimaryContentId);
		if (mPrimaryContent == null) {
			throw new RuntimeException("Your Panel must have a child View whose id attribute is 'R.id."
							+ getResources().getResourceEntryName(
									mPrimaryContentId) + "'");
		}
		// No measure pass has run yet, so these measured sizes are normally 0 here.
		mLastPrimaryContentSize = getPrimaryContentSize();
		mSecondaryContent = findViewById(mSecondaryContentId);
		if (mSecondaryContent == null) {
			throw new RuntimeException("Your Panel must have a child View whose id attribute is 'R.id."
							+ getResources().getResourceEntryName(
									mSecondaryContentId) + "'");
		}
		mLastSecondaryContentSize = getSecondaryContentSize();
		mThirdContent = findViewById(mThirdContentId);
		if (mThirdContent != null) {
			Log.d("getting", " " + mThirdContent);
			mLastThirdContentSize = getThirdContentSize();
		}
		mFourthContent = findViewById(mFourthContentId);
		// Each handle that resolved routes its touches to onTouch; a handle that didn't never
		// drags.
		if (mHandleOne != null) {
			mHandleOne.setOnTouchListener(this);
		}
		if (mHandleTwo != null) {
			mHandleTwo.setOnTouchListener(this);
		}
		if (mHandleThree != null) {
			mHandleThree.setOnTouchListener(this);
		}
	}

	/**
	 * Switches to first-layout mode with bounds on the vertical primary height. It leaves
	 * isThirdLayout alone, but onTouch tests isFirstLayout first. handlerId must name a
	 * descendant, or the null lookup makes the listener call throw NullPointerException.
	 */
	public void setHandlerOne(int handlerId, int min, int max) {
		isFirstLayout = true;
		isSecondLayout = false;
		minValue = min;
		maxValue = max;
		mHandleOne = findViewById(handlerId);
		mHandleOne.setOnTouchListener(this);
	}

	/**
	 * First-layout mode without bounds: drags are limited only by the layout's own clamping.
	 */
	public void setHandlerOne(int handlerId) {
		setHandlerOne(handlerId, 0, Integer.MAX_VALUE);
	}

	/**
	 * Clears isFirstLayout because onTouch checks it before the second-layout branch.
	 */
	public void setHandlerTwo(int handlerId) {
		isSecondLayout = true;
		isFirstLayout = false;
		mHandleTwo = findViewById(handlerId);
		mHandleTwo.setOnTouchListener(this);
	}
	/**
	 * Third-layout mode is reached in onTouch only when both other flags are false, so both are
	 * cleared.
	 */
	public void setHandlerThree(int handlerId) {
		isThirdLayout = true;
		isFirstLayout = false;
		isSecondLayout = false;
		mHandleThree = findViewById(handlerId);
		mHandleThree.setOnTouchListener(this);
	}
	/**
	 * Picks a drag routine by mode. In second-layout mode the handle's id decides: selector 2
	 * resizes the primary, selectors 3 and 4 the secondary. Any other id, or no mode set, returns
	 * false, leaving the event unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		if (isFirstLayout) {
			return handleOneDrag(event);
		} else if (isSecondLayout) {
			if (id == R.id.ivCollageSelector2) {
				return handleOneDrag(event);
			} else if (id == R.id.ivCollageSelector3) {
				return handleTwoDrag(event);
			} else if (id == R.id.ivCollageSelector4) {
				return handleTwoDrag(event);
			}
		}else if (isThirdLayout) {
			return handleThirdLayout(event);
		}
		return false;
	}

	/**
	 * Resizes the primary, clamping against handle two's size; the primary setters then give the
	 * third panel the primary's LayoutParams. Other actions are consumed without effect.
	 */
	private boolean handleThirdLayout(MotionEvent ev) {
		final int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			mDragging = true;
			mDraggingStarted = SystemClock.elapsedRealtime();
			mDragStartX = ev.getX();
			mDragStartY = ev.getY();
			int orientation = getOrientation();
			if (orientation == LinearLayout.VERTICAL) {
				// Offset between the pointer and the primary's size; e.g. primary 400 px with
				// touch at raw Y 700 gives 300, so a move to 750 asks for 450 px.
				mPointerOffset = ev.getRawY() - getPrimaryContentSize();
			} else {
				mPointerOffset = ev.getRawX() - getPrimaryContentSize();
			}
			return true;
		} else if (action == MotionEvent.ACTION_MOVE) {
			int orientation = getOrientation();
			if (orientation == LinearLayout.VERTICAL) {
				setPrimaryContentHeight(
						(int) (ev.getRawY() - mPointerOffset), mHandleTwo);
			} else {
				setPrimaryContentWidth(
						(int) (ev.getRawX() - mPointerOffset), mHandleTwo);
			}
			return true;
		}
		return true;
	}

	/**
	 * Same offset scheme, based on the secondary panel, whose setters mirror the change onto the
	 * third panel and pin the primary.
	 */
	private boolean handleTwoDrag(MotionEvent ev) {
		final int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			mDragging = true;
			mDraggingStarted = SystemClock.elapsedRealtime();
			mDragStartX = ev.getX();
			mDragStartY = ev.getY();
			int orientation = getOrientation();
			if (orientation == LinearLayout.VERTICAL) {
				mPointerOffset = ev.getRawY() - getSecondaryContentSize();
			} else {
				mPointerOffset = ev.getRawX() - getSecondaryContentSize();
			}
			return true;
		} else if (action == MotionEvent.ACTION_MOVE) {
			int orientation = getOrientation();
			if (orientation == LinearLayout.VERTICAL) {
				setSecondaryContentHeight((int) (ev.getRawY() - mPointerOffset));
			} else {
				setSecondaryContentWidth((int) (ev.getRawX() - mPointerOffset));
			}
			return true;
		}
		return true;
	}

	/**
	 * Besides resizing the primary, tells the listener in vertical orientation whether the drag
	 * shrinks or grows the panel relative to its start size, and reports every ACTION_UP in either
	 * orientation.
	 */
	private boolean handleOneDrag(MotionEvent ev) {
		final int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			mDragging = true;
			mDraggingStarted = SystemClock.elapsedRealtime();
			mDragStartX = ev.getX();
			mDragStartY = ev.getY();
			int orientation = getOrientation();
			if (orientation == LinearLayout.VERTICAL) {
				mPointerOffset = ev.getRawY() - getPrimaryContentSize();
				// Equals the primary size at touch-down, since the offset was just taken from the
				// same raw Y.
				currentValue = (int) (ev.getRawY() - mPointerOffset);
				Log.e("currentValue", ">>>>>" + currentValue);
			} else {
				mPointerOffset = ev.getRawX() - getPrimaryContentSize();
			}
			return true;
		} else if (action == MotionEvent.ACTION_MOVE) {
			int orientation = getOrientation();
			if (orientation == LinearLayout.VERTICAL) {
				int value = (int) (ev.getRawY() - mPointerOffset);
				Log.e("Value", ">>>>>" + value);
				Log.e("Value", "MIN>>>>>" + minValue + "MAX>>>>>" + maxValue);
				// minValue and maxValue are set by setHandlerOne and default to an unbounded range. Outside that range the panel
				// keeps its size, but the listener below may still fire.
				if (value >= minValue && value <= maxValue) {
					Log.e("Value", "Match");
					setPrimaryContentHeight(
							(int) (ev.getRawY() - mPointerOffset), mHandleOne);
				}
				// Callbacks fire only once the requested height exceeds 450 px. E.g. with a start
				// of 400, a move to 460 calls onPanelResize, and a move back to 455 still does,
				// because the comparison is always with the start size.
				if (value>450) {
				
				if (value < currentValue) {
					mListener.onPanelReduceSize();
				} else {
					mListener.onPanelResize();
				}
				}
			} else {
				setPrimaryContentWidth(
						(int) (ev.getRawX() - mPointerOffset), mHandleOne);
			}
			return true;
		}else if (action == MotionEvent.ACTION_UP) {
			mListener.onPanelTouchUp();
		}
		return true;
	}

	/**
	 * Returns only the first handle, including one set by setHandlerOne.
	 */
	public View getHandle() {
		return mHandleOne;
	}

	/**
	 * Size along the orientation axis from the last measure pass, not from LayoutParams.
	 */
	public int getPrimaryContentSize() {
		int orientation = getOrientation();
		if (orientation == LinearLayout.VERTICAL) {
			return mPrimaryContent.getMeasuredHeight();
		} else {
			return mPrimaryContent.getMeasuredWidth();
		}
	}

	public int getSecondaryContentSize() {
		int orientation = getOrientation();
		if (orientation == LinearLayout.VERTICAL) {
			return mSecondaryContent.getMeasuredHeight();
		} else {
			return mSecondaryContent.getMeasuredWidth();
		}
	}

	/**
	 * Returns 0 when there is no third panel, so callers need no null check.
	 */
	public int getThirdContentSize() {
		if (mThirdContent != null) {
			int orientation = getOrientation();
			if (orientation == LinearLayout.VERTICAL) {
				return mThirdContent.getMeasuredHeight();
			} else {
				return mThirdContent.getMeasuredWidth();
			}
		} else {
			return 0;
		}
	}


	/**
	 * Clamps the request to 0 through (this height minus the handle's height); e.g. a 1000 px
	 * layout with a 20 px handle caps at 980. Returns false, changing nothing, when the secondary
	 * is under HEIGHT_LIMIT and the primary would grow. Heights under the limit are not stored,
	 * but the later steps still run.
	 */
	private boolean setPrimaryContentHeight(int height, View secondHandle) {
		height = Math.max(0, height);
		height = Math.min(height, getMeasuredHeight()
				- secondHandle.getMeasuredHeight());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPrimaryContent
				.getLayoutParams();
		// While params.height still holds a negative constant such as MATCH_PARENT, any clamped
		// height counts as growth.
		if (mSecondaryContent.getMeasuredHeight() < HEIGHT_LIMIT
				&& height > params.height) {
			return false;
		} else {
			if (height >= HEIGHT_LIMIT) {
				params.height = height;
				params.weight = 0;
				lastPrimaryHeightToSet = height;
				// The first applied height also seeds lastThirdHeightToSet and originalHeight,
				// unless a secondary drag has already claimed the shared flags.
				setLastThirdHeight(height);
			}
		}
		// Weight 1 lets the secondary take the space the resized primary leaves.
		unMinimizeSecondaryContent();
		mPrimaryContent.setLayoutParams(params);
		// In third-layout mode the third panel gets the primary's LayoutParams object, and its
		// sibling image3 is cropped to fill; that parent must hold an ImageView with this id.
		if (mThirdContent != null && isThirdLayout) {
			mThirdContent.setLayoutParams(params);
			ImageView ivThird = (ImageView) ((View) mThirdContent.getParent())
					.findViewById(R.id.image3);
			ivThird.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// setThirdLayoutFixedHeight handles a null third panel itself.
		if (mThirdContent != null && isFirstLayout || isSecondLayout) {
			setThirdLayoutFixedHeight();
		}
		return true;
	}

	/**
	 * Horizontal twin of setPrimaryContentHeight, using widths and WIDTH_LIMIT; this path doesn't
	 * change image3's scale type.
	 */
	private boolean setPrimaryContentWidth(int width, View secondHandle) {
		width = Math.max(0, width);
		width = Math.min(width, getMeasuredWidth()
				- secondHandle.getMeasuredWidth());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPrimaryContent
				.getLayoutParams();
		if (mSecondaryContent.getMeasuredWidth() < WIDTH_LIMIT
				&& width > params.width) {
			return false;
		} else {
			if (width >= WIDTH_LIMIT) {
				params.width = width;
				params.weight = 0;
				lastPrimaryWidthToSet = width;
				setLastThirdWidth(width);
			}
		}
		unMinimizeSecondaryContent();
		mPrimaryContent.setLayoutParams(params);
		if (mThirdContent != null && isThirdLayout) {
			mThirdContent.setLayoutParams(params);
		}
		if (mThirdContent != null && isFirstLayout || isSecondLayout) {
			setThirdLayoutFixedWidth();
		}
		return true;
	}

	/**
	 * Needs a third panel, whose measured height is read directly. Growth is refused while the
	 * third is under HEIGHT_LIMIT.
	 */
	private boolean setSecondaryContentHeight(int height) {
		height = Math.max(0, height);
		height = Math.min(height, getMeasuredHeight()
				- mHandleTwo.getMeasuredHeight());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSecondaryContent
				.getLayoutParams();
		if (mThirdContent.getMeasuredHeight() < HEIGHT_LIMIT
				&& height > params.height) {
			return false;
		} else {
			if (height >= HEIGHT_LIMIT) {
				params.height = height;
				params.weight = 0;
				setLastPrimaryHeight(height);
				// Mirrors the change around originalHeight: with originalHeight 400, a secondary
				// of 450 gives the third 350, and 400 gives 400.
				lastThirdHeightToSet = originalHeight - height + originalHeight;
				Log.d("****", "lastThirdHeightToSet " + lastThirdHeightToSet);
			}
		}
		unMinimizeThirdContent();
		mSecondaryContent.setLayoutParams(params);
		// In second-layout mode the primary is re-pinned to lastPrimaryHeightToSet after the
		// secondary changes.
		if (isSecondLayout) {
			setPrimaryFixedHeight();
		}
		return true;
	}

	/**
	 * Horizontal twin of setSecondaryContentHeight; e.g. originalWidth 300 and width 320 give a
	 * third width of 280.
	 */
	private boolean setSecondaryContentWidth(int width) {
		width = Math.max(0, width);
		width = Math.min(width, getMeasuredWidth()
				- mHandleTwo.getMeasuredWidth());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSecondaryContent
				.getLayoutParams();
		if (mThirdContent.getMeasuredWidth() < WIDTH_LIMIT
				&& width > params.width) {
			return false;
		} else {
			if (width >= WIDTH_LIMIT) {
				params.width = width;
				params.weight = 0;
				setLastPrimaryWidth(width);
				lastThirdWidthToSet = originalWidth - width + originalWidth;
			}
		}
		unMinimizeThirdContent();
		mSecondaryContent.setLayoutParams(params);
		if (isSecondLayout) {
			setPrimaryFixedWidth();
		}
		return true;
	}

	/**
	 * Weight 0 keeps the primary at the fixed lastPrimaryHeightToSet instead of sharing leftover
	 * space.
	 */
	private void setPrimaryFixedHeight() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPrimaryContent
				.getLayoutParams();
		params.height = lastPrimaryHeightToSet;
		params.weight = 0;
		mPrimaryContent.setLayoutParams(params);
	}

	/**
	 * Records h only while the shared flags are unset, so after the first call to this or
	 * setLastThirdHeight it does nothing.
	 */
	private void setLastPrimaryHeight(int h) {
		if (!isLastHeightObtained) {
			lastPrimaryHeightToSet = h;
			isLastHeightObtained = true;
			Log.d("LAST 1 HEIGHT : ", " " + lastPrimaryHeightToSet);
		}
		if (!isOriginalHeightObtained) {
			originalHeight = h;
			isOriginalHeightObtained = true;
		}
	}

	/**
	 * lastThirdHeightToSet stays 0 until a drag sets it.
	 */
	private void setThirdLayoutFixedHeight() {
		if (mThirdContent != null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mThirdContent
					.getLayoutParams();
			params.height = lastThirdHeightToSet;
			params.weight = 0;
			Log.d("Called", "lastThirdHeightToSet " + lastThirdHeightToSet);
			mThirdContent.setLayoutParams(params);
		}
	}

	/**
	 * Same one-shot capture as setLastPrimaryHeight, but writes lastThirdHeightToSet; both use
	 * isLastHeightObtained.
	 */
	private void setLastThirdHeight(int h) {
		if (!isLastHeightObtained) {
			lastThirdHeightToSet = h;
			isLastHeightObtained = true;
			Log.d("LAST 2 HEIGHT : ", " " + lastThirdHeightToSet);
		}
		if (!isOriginalHeightObtained) {
			originalHeight = h;
			isOriginalHeightObtained = true;
		}
	}

	private void setPrimaryFixedWidth() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPrimaryContent
				.getLayoutParams();
		params.width = lastPrimaryWidthToSet;
		params.weight = 0;
		mPrimaryContent.setLayoutParams(params);
	}

	/**
	 * Width counterpart of setLastPrimaryHeight, sharing isLastWidthObtained with
	 * setLastThirdWidth.
	 */
	private void setLastPrimaryWidth(int w) {
		if (!isLastWidthObtained) {
			lastPrimaryWidthToSet = w;
			isLastWidthObtained = true;
			Log.d("LAST 1 WIDTH : ", " " + lastPrimaryWidthToSet);
		}
		if (!isOriginalWidthObtained) {
			originalWidth = w;
			isOriginalWidthObtained = true;
		}
	}

	private void setThirdLayoutFixedWidth() {
		if (mThirdContent != null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mThirdContent
					.getLayoutParams();
			params.width = lastThirdWidthToSet;
			params.weight = 0;
			Log.d("Called", "lastThirdWidthToSet " + lastThirdWidthToSet);
			mThirdContent.setLayoutParams(params);
		}
	}

	private void setLastThirdWidth(int w) {
		if (!isLastWidthObtained) {
			lastThirdWidthToSet = w;
			isLastWidthObtained = true;
			Log.d("LAST 2 WIDTH : ", " " + lastThirdWidthToSet);
		}
		if (!isOriginalWidthObtained) {
			originalWidth = w;
			isOriginalWidthObtained = true;
		}
	}

	/**
	 * Compares the measured pixel size of secondary along the orientation axis with
	 * MAXIMIZED_VIEW_TOLERANCE_DIP converted to pixels.
	 */
	public boolean isPrimaryContentMaximized() {
		float tolerance = MAXIMIZED_VIEW_TOLERANCE_DIP * getResources().getDisplayMetrics().density;
		return (getOrientation() == LinearLayout.VERTICAL && (mSecondaryContent
				.getMeasuredHeight() < tolerance))
				|| (getOrientation() == LinearLayout.HORIZONTAL && (mSecondaryContent
						.getMeasuredWidth() < tolerance));
	}

	/**
	 * True when the primary, not the secondary, has shrunk below the tolerance.
	 */
	public boolean isSecondaryContentMaximized() {
		float tolerance = MAXIMIZED_VIEW_TOLERANCE_DIP * getResources().getDisplayMetrics().density;
		return (getOrientation() == LinearLayout.VERTICAL && (mPrimaryContent
				.getMeasuredHeight() < tolerance))
				|| (getOrientation() == LinearLayout.HORIZONTAL && (mPrimaryContent
						.getMeasuredWidth() < tolerance));
	}

	/**
	 * Needs a third panel; unlike getThirdContentSize it reads mThirdContent directly.
	 */
	public boolean isThirdContentMaximized() {
		float tolerance = MAXIMIZED_VIEW_TOLERANCE_DIP * getResources().getDisplayMetrics().density;
		return (getOrientation() == LinearLayout.VERTICAL && (mThirdContent
				.getMeasuredHeight() < tolerance))
				|| (getOrientation() == LinearLayout.HORIZONTAL && (mThirdContent
						.getMeasuredWidth() < tolerance));
	}

	/**
	 * In third-layout mode the fourth panel gets the secondary's LayoutParams object, and its
	 * sibling image4 is cropped to fill.
	 */
	private void unMinimizeSecondaryContent() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSecondaryContent
				.getLayoutParams();
		params.weight = 1;
		mSecondaryContent.setLayoutParams(params);
		if (mFourthContent != null && isThirdLayout) {
			mFourthContent.setLayoutParams(params);
			ImageView ivFourth = (ImageView) ((View) mFourthContent
					.getParent()).findViewById(R.id.image4);
			ivFourth.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}

	private void unMinimizeThirdContent() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mThirdContent
				.getLayoutParams();
		params.weight = 1;
		mThirdContent.setLayoutParams(params);
	}

	public void setListener(PanelResizeListener listener) {
		mListener = listener;
	}

	/**
	 * Callbacks raised by handle-one drags; handleOneDrag decides when each fires.
	 */
	public interface PanelResizeListener {
		public void onPanelReduceSize();
		public void onPanelResize();

		public void onPanelTouchUp();
	}
}
