/*
 * A view that keeps text stickers in an Integer-keyed map, draws each one on every pass, and lets
 * the user select, drag and rotate or scale them by touch. Stickers enter through setTextMapList,
 * which can replace an earlier sticker and carry over its position, color and typeface, then makes
 * the new sticker the one whose help tool is shown. On ACTION_DOWN, onTouchEvent picks the sticker
 * under the finger and sets the mode; ACTION_MOVE applies the drag or rotation to currentItem;
 * ACTION_UP or ACTION_CANCEL returns to idle. The OnTextStickerClick listener and the activity
 * passed to setPreviousEditingOptionPosition are called without null checks, so both must be set
 * before touches arrive.
 */
package com.daltaria.controller.helper.textsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.daltaria.Model.TextStickerItem;
import com.daltaria.view.activity.ConstraintActivity;

import java.util.HashMap;

public class TextStickerView extends View {

    /**
     * Receives every event that onTouchEvent handles while sticker clicks are enabled, so
     * GestureTap can detect double taps on the same event stream.
     */
    GestureDetector detector;
    private static long mDeBounce = 0;
    //IDLE がデフォルトモード
    private static final int IDLE_MODE = 2;
    /**
     * ACTION_DOWN sets MOVE_MODE when a help box is hit and ROTATE_MODE when a rotate handle is
     * hit; DELETE_MODE is set only during deleteSelectedTextStickerFromBank.
     */
    private static final int MOVE_MODE = 3;
    private static final int ROTATE_MODE = 4;
    private static final int DELETE_MODE = 5;

    // 現在のモード
    private int mCurrentMode = IDLE_MODE;

    /**
     * The sticker that the current gesture moves or rotates; it is null after hideDrawHelpTool, or
     * after a down that hits nothing while the mode is idle.
     */
    private TextStickerItem currentItem;
    
    private RectF mDeleteDstRect = new RectF();
    private RectF mRotateDstRect = new RectF();

    private boolean isShowHelpBox = true;

    public float mRotateAngle = 0.0f;

//  ビューの大きさ拡大縮小比率の管理
    public float mScale = 1.0f;

//  ビューの開始位置Ｘ座標
    public int layout_x = 0;

//  ビューの開始位置Ｙ座標
    public int layout_y = 0;

//  前回タッチした位置Ｘ座標
    private float last_x = 0.0f;

//  前回タッチした位置Ｙ座標
    private float last_y = 0.0f;

//  選択されたエリアを表す矩形
    private RectF mHelpBoxRect = new RectF();

    /**
     * Built by setText(String), one wrapped line at a time.
     */
    StringBuilder finalString;
    private ConstraintActivity activity;
    private int previousEditingOptionPosition;
    private Typeface typeface;
    /**
     * Keys come from textCount, except after removeText, which keeps the keys of the map it
     * restores.
     */
    private HashMap<Integer ,TextStickerItem> mapTextBank = new HashMap<Integer ,TextStickerItem>();

    /**
     * It is incremented before each put, so the first key is 1. Nothing here decrements or resets
     * it, so after a removal or clear() new stickers never reuse an old key.
     */
    private int textCount = 0;

    private boolean mAutoNewLine = false;
    private GestureImageView imageViewTouchBase;

    //// Edit Text clone
    public String mText;
    /**
     * When false, onTouchEvent returns false for every event, so the gesture detector sees nothing
     * either.
     */
    private boolean isTextStickerClick = true;

    public TextStickerView(Context context) {
        super(context);
        initView(context);
    }
    public TextStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setTextStickerClick(boolean textStickerClick) {
        isTextStickerClick = textStickerClick;
    }

    /**
     * Each of the three constructors calls this method, so detector is never null.
     */
    private void initView(Context context){

        detector = new GestureDetector(context, new GestureTap());
    }

    /**
     * Both arguments are ignored: mText is cleared, a redraw is requested, and an empty string is
     * always returned.
     */
    public String setText(String text, int position)
    {
        mText = null;
        invalidate();
        return "";
    }

    class GestureTap extends GestureDetector.SimpleOnGestureListener {


        /**
         * Returns true even when no sticker is hit, so every double tap is consumed.
         */
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Reports the first sticker whose help box contains the tap, in HashMap iteration
            // order. When no sticker is under the tap, no callback fires.
            for(Integer key : mapTextBank.keySet()) {
                TextStickerItem item = mapTextBank.get(key);
                if (!item.mHelpBoxRect.contains(event.getX(), event.getY()))
                    continue;
                onTextStickerClick.onTextStickerClick(item, key);
                break;
            }

            isShowHelpBox = true;
            Log.i("onDoubleTap :", "" + event.getAction());
            return true;
        }

        /**
         * Only logs. Returning true consumes the tap.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            Log.i("onSingleTap :", "" + event.getAction());


            return true;
        }
    }



    /**
     * Callbacks that onTouchEvent, the double-tap handler and deleteSelectedTextStickerFromBank
     * send to the host.
     */
    public interface OnTextStickerClick{

        void onTextStickerClick(TextStickerItem sticker, int position);
        void onTextOutSideClick(boolean state);
        void onTextStickerRemove(int position);
        void onTextStickerDrag();
        void onTextStickerDownEvent();

    }

    /**
     * Wraps words so a line, counting the trailing space after each word, goes over 20 characters
     * only when it holds a single long word. For "the quick brown fox jumps", "the quick brown fox
     * " is exactly 20 and stays together; adding "jumps " would make 26, so the line is flushed
     * with "\n" and "jumps " starts a new one. The result contains a space, so a final "\n" is
     * appended. Null or empty text leaves mText unchanged, but a redraw is still requested.
     */
    public void setText(String text){
        if(text != null)
        {
            if(!text.isEmpty())
            {
                String s = text.trim();

                // The text has just been trimmed, so splitting on whitespace runs produces no
                // empty leading word.
                String words[] = s.split("\\s+");
                String line = "";
                finalString = new StringBuilder();
                for (String w : words) {
                    // The line.length() > 0 test keeps a first word longer than the limit whole on
                    // its own line rather than emitting an empty line.
                    if (line.length() > 0 && (line + w + " ").length() > 20) {
                        finalString.append(line + "\n");
                        line = w + " ";
                    } else {
                        line += w + " ";
                    }
                }
                if (line.length() > 0) {
                    finalString.append(line);
                }

                if(finalString.toString().contains(" "))
                {
                    mText = finalString.toString()+"\n";
                }
                else {
                    mText = finalString.toString();
                }

            }

        }
        invalidate();
    }



    /**
     * Builds a new sticker from these values only; it does not add the sticker to the map.
     */
    private TextStickerItem setTextStickerItem(String Text , int textColor , Typeface typeface, String fontStringName , int position, int colorPosition ){

        TextStickerItem item = new TextStickerItem();
        item.setStyleText(Text);
        item.setColorCode(textColor);
        item.setTypeface(typeface);
        item.setFontStringName(fontStringName);
        item.setTextPosition(position);
        item.setColorPosition(colorPosition);
        return item;
    }


    /**
     * If previousTextId is a key and previousItem is given, that entry is removed and its
     * position, color and typeface are copied to itemToAdd. The new item is always stored under a
     * fresh key and not under previousTextId.
     */
    public void setTextMapList(TextStickerItem previousItem, int previousTextId,  TextStickerItem itemToAdd, Context context){

        itemToAdd.init(context);
        itemToAdd.setLayout_x(this);
        itemToAdd.setLayout_y(this);


        if(mapTextBank.size() > 0) {
            for (Integer key : mapTextBank.keySet()) {
                // Integer key is unboxed for this comparison. With a null previousItem, the old
                // entry stays in the map.
                if (key == previousTextId)
                {
                    if(previousItem != null)
                    {
                        itemToAdd.layout_x = previousItem.layout_x;
                        itemToAdd.layout_y = previousItem.layout_y;
                        int colorId = previousItem.getColorPosition();
                        int color = previousItem.getColorCode();
                        Typeface typeface = previousItem.getTypeface();

                        itemToAdd.setColorPosition(colorId);
                        itemToAdd.setColorCode(color);
                        itemToAdd.setTextTypeface(typeface);

                        // The break just after the remove stops the key-set iterator before it is
                        // used again following this change to the map.
                        mapTextBank.remove(previousTextId);
                        break;
                    }
                }
            }
        }


        // Turns off the old selection before the new item replaces it as the shown item.
        if(currentItem != null)
        {
            currentItem.setDrawHelpTool(false);
            currentItem.setImageViewTouchBase(imageViewTouchBase);
        }

         // The view's own layout_x and layout_y mirror the newest sticker's position.
         layout_x = itemToAdd.getLayout_x();
         layout_y = itemToAdd.getLayout_y();

        textCount++;
        mapTextBank.put(textCount, itemToAdd);
        // Turns on the help tool only for the new item. hideDrawHelpTool then clears currentItem,
        // which is never the new item, so the new item keeps its help tool while no sticker is
        // selected for touch.
        setCurrentItemHelptool(textCount);
        hideDrawHelpTool();
        invalidate();
    }

    /**
     * Turns the help tool on for the entry whose key equals id and off for all others; if no key
     * matches, every help tool is turned off.
     */
    public void setCurrentItemHelptool(int id)
    {
        for(Integer key : mapTextBank.keySet()) {
            TextStickerItem item = mapTextBank.get(key);
            if(id == key)
                item.setDrawHelpTool(true);
            else
                item.setDrawHelpTool(false);
        }
    }


    public GestureImageView getImageViewTouchBase() {
        return imageViewTouchBase;
    }

    public void setImageViewTouchBase(GestureImageView imageViewTouchBase) {
        this.imageViewTouchBase = imageViewTouchBase;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Color and typeface are applied again and the text is parsed again on every pass before
        // the item draws itself.
        for(Integer key : mapTextBank.keySet()) {
            TextStickerItem item = mapTextBank.get(key);
            item.setTextColor(item.getColorCode());
            item.setTextTypeface(item.getTypeface());
            item.parseTextSticker(item.getStyleText());
            item.drawContent(canvas, item);
      }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {


        if(isTextStickerClick) {
            // bResult starts as the base View's answer, so if the view reports the down as
            // handled, the "outside" callback below is skipped even when no sticker is hit.
            boolean bResult = super.onTouchEvent(event);

            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();

            // Fed before the switch, so the detector sees MOVE and UP events even though those
            // branches return early.
            detector.onTouchEvent(event);
            switch (action & MotionEvent.ACTION_MASK) {
                /******************************************************************
                 * 画面をタッチされたときに呼び出されます
                 ******************************************************************/
                case MotionEvent.ACTION_DOWN: {

                    onTextStickerClick.onTextStickerDownEvent();

                    // The loop does not stop on a hit, so when stickers overlap, the last hit in
                    // iteration order becomes currentItem. onTextOutSideClick(false) is reported
                    // after the loop only when no sticker was hit.
                    for (Integer key : mapTextBank.keySet()) {
                        TextStickerItem item = mapTextBank.get(key);

                        // The rotate handle is checked before the help box, so a point inside both
                        // rotates. The loop does not stop on a hit, so a later sticker that also
                        // contains the point replaces an earlier one as currentItem.
                        if (item.mRotateDstRect.contains(x, y)) {

                            if(currentItem != null)
                                currentItem.setDrawHelpTool(false);

                            currentItem = item;
                            currentItem.setDrawHelpTool(true);

                            mCurrentMode = ROTATE_MODE;
                            last_x = x;
                            last_y = y;

                            bResult = true;


                        }
                        else if (item.mHelpBoxRect.contains(x, y)) {

                            if(currentItem != null)
                                currentItem.setDrawHelpTool(false);

                            currentItem = item;
                            currentItem.setDrawHelpTool(true);

                            bResult = true;
                            onTextStickerClick.onTextOutSideClick(true);

                            mCurrentMode = MOVE_MODE;
                            last_x = x;
                            last_y = y;
                        }
                        else
                        {
                            // Stickers not under the finger lose their help tool, so only the
                            // selected one keeps it.
                            isShowHelpBox = false;
                            item.setDrawHelpTool(false);
                            invalidate();
                        }
                    }
                    if (!bResult)
                        onTextStickerClick.onTextOutSideClick(false);

                    // The mode is normally IDLE at a new down, because the previous up or cancel
                    // reset it; this drops the selection when the tap misses every sticker.
                    if(!bResult && currentItem != null && mCurrentMode == IDLE_MODE) {
                        currentItem.setDrawHelpTool(false);
                        onTextStickerClick.onTextOutSideClick(false);
                        currentItem = null;
                        invalidate();
                    }
                    break;
                }
                /******************************************************************
                 * ドラッグされた時に呼び出されます
                 ******************************************************************/
                case MotionEvent.ACTION_MOVE: {
                    // The finger position is clamped to the view, so the delta is measured between
                    // clamped points. With last_x at 10 and the finger at -5, x becomes 0 and disX
                    // is -10; further moves past the edge give 0, so the sticker stops moving.
                    if (mCurrentMode == MOVE_MODE) {

                        //境界線チェック
                        if (x < 0) {
                            x = 0;
                        }
                        if (x > getWidth()) {
                            x = getWidth();
                        }
                        if (y > getHeight()) {
                            y = getHeight();
                        }
                        if (y < 0) {
                            y = 0;
                        }

                        float disX = x - last_x; //移動距離X
                        float disY = y - last_y; //移動距離Y

                        currentItem.layout_x += disX;
                        currentItem.layout_y += disY;
                        currentItem.updatePos(currentItem.layout_x, currentItem.layout_y);

                        invalidate();
                        last_x = x;
                        last_y = y;
                        // Uses the activity stored by setPreviousEditingOptionPosition.
                        activity.visibleDeleteStickerLayout();

                    } else if (mCurrentMode == ROTATE_MODE) {
                        // Raw, unclamped deltas are passed on; the item turns them into rotation
                        // and scale.
                        float disX = x - last_x; //移動距離X
                        float disY = y - last_y; //移動距離Y

                        currentItem.updateRotateAndScale(disX, disY);

                        invalidate();
                        last_x = x;
                        last_y = y;
                    }
                    // Returning true keeps this view receiving the rest of the gesture.
                    return true;
                }
                /******************************************************************
                 * タッチを話された時に呼び出されます
                 ******************************************************************/
                case MotionEvent.ACTION_UP:

                // UP and CANCEL share this branch, so an interrupted gesture also reports a drag
                // end, hides the delete layout and returns to idle.
                case MotionEvent.ACTION_CANCEL: {

                    onTextStickerClick.onTextStickerDrag();
                    activity.goneDeleteStickerLayout();
                    mCurrentMode = IDLE_MODE;
                    return false;
                }
            }
            return bResult;
        }
        return false;
    }

    /**
     * Finds the map entry equal to currentItem and removes it only when its key is positive. If
     * currentItem is null or not in the map, nothing changes.
     */
    public void deleteSelectedTextStickerFromBank()
    {
        for(Integer key : mapTextBank.keySet()) {
            TextStickerItem item = mapTextBank.get(key);
            if(item.equals(currentItem)) {
                item.setAlpha(true);
                isShowHelpBox = true;
                mCurrentMode = DELETE_MODE;
                if (key > 0) {
                    // The break below ends iteration right after this removal.
                    mapTextBank.remove(key);
                    postInvalidate();   // Refresh UI
                    mCurrentMode = IDLE_MODE;
                    onTextStickerClick.onTextOutSideClick(false);
                }
                break;
            }
        }
    }

    /**
     * Clear the sticker view
     */
    public void clear(){

        // textCount is not reset, so stickers added later get keys that continue from the old
        // count.
        mapTextBank.clear();
        invalidate();
    }

    /**
     * Returns the field itself, so changes a caller makes to it change what this view draws.
     */
    public HashMap<Integer ,TextStickerItem> getBank(){
        return mapTextBank;
    }

    public float getScale(){
        return mScale;
    }
    public float getRotateAngle(){
        return mRotateAngle;
    }

    public boolean isAutoNewLine()
    {
        return mAutoNewLine;
    }

    /**
     * A redraw is posted only when the value actually changes.
     */
    public void setAutoNewline(boolean bauto)
    {
        if(mAutoNewLine != bauto){
            mAutoNewLine = bauto;
            postInvalidate();
        }
    }

    public Typeface getTypeface()
    {
        return typeface;
    }

    /**
     * The activity stored here is used during drags and on gesture end to show and hide the delete
     * layout.
     */
    public void setPreviousEditingOptionPosition(int previousEditingOptionPosition, ConstraintActivity activity) {
        this.previousEditingOptionPosition = previousEditingOptionPosition;
        this.activity = activity;
    }

    public OnTextStickerClick getOnTextStickerClick() {
        return onTextStickerClick;
    }

    public void setOnTextStickerClick(OnTextStickerClick onTextStickerClick) {
        this.onTextStickerClick = onTextStickerClick;
    }

    private OnTextStickerClick onTextStickerClick;

    /**
     * Sets the mode back to IDLE only when a sticker was selected.
     */
    public void hideDrawHelpTool() {

        isShowHelpBox = false;
        if(currentItem != null) {
            mCurrentMode = IDLE_MODE;
            currentItem.setDrawHelpTool(false);
            currentItem = null;
            invalidate();
        }
    }

    public void hideAllItemsHelpTool()
    {
        if(mapTextBank.size() > 0)
        {
            for(Integer key : mapTextBank.keySet()) {
                TextStickerItem item = mapTextBank.get(key);
                item.setDrawHelpTool(false);
            }

            invalidate();
        }
    }

    /**
     * Replaces every sticker with a fresh copy of each entry in mapTextRedo, keeping its key,
     * style, position, rotation and scale. Each copy starts without its help tool and is marked
     * saved. A null argument leaves the view empty.
     */
    public void removeText(HashMap<Integer, TextStickerItem> mapTextRedo)
    {
        mapTextBank.clear();
        hideDrawHelpTool();

        if(mapTextRedo != null)
        {
            for(Integer key : mapTextRedo.keySet()) {

                TextStickerItem item = mapTextRedo.get(key);

                TextStickerItem item1 = new TextStickerItem();
                item1.init(getContext());
                item1.setStyleText(item.getStyleText());
                item1.setFontStringName(item.getFontStringName());

                item1.setTextTypeface(item.getTypeface());
                item1.setColorPosition(item.getColorPosition());
                item1.setColorCode(item.getColorCode());
                item1.setTextPosition(item.getTextPosition());


                //DeepCopy
                RectF rectF = item.getmHelpBoxRect();
                // New RectF and Rect objects are used so that changing a restored sticker's bounds
                // does not change the map it was copied from.
                RectF rectFNew = new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
                item1.setmHelpBoxRect(rectFNew);

                Rect rect = item.getmRotateRect();
                Rect rectNew = new Rect(rect.left, rect.top, rect.right, rect.bottom);
                item1.setmRotateRect(rectNew);

                item1.setmRotateAngle(item.getmRotateAngle());
                item1.setmScale(item.getmScale());

                item1.setDrawHelpTool(false);
                item1.setItemSaved(true);

                item1.setItemDeleted(item.isItemDeleted());

                item1.layout_x = item.layout_x;
                item1.layout_y = item.layout_y;

                Log.d("DEST ", " **Done " + item1.getLayout_x() );

                mapTextBank.put(key, item1);
            }
        }


        // mText is left empty rather than null.
        mText = "";
        isShowHelpBox = false;

        // Called again after the rebuild so that no restored sticker is left selected before the
        // redraw.
        hideDrawHelpTool();
        invalidate();

    }
}
