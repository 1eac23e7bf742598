/*
 * A finger-painting view. Each touch gesture builds a Path, and a finished stroke is painted
 * through drawCanvas onto a bitmap and stored with a copied Paint in moveList. onDraw shows that
 * bitmap with the live path, or in undo mode rebuilds it from mainBitmap and moveList. undo and
 * redo move strokes between moveList and undoList, and the drawLineCount counters track strokes
 * since the last done. onSizeChanged must run before touches or image calls, since it creates
 * drawCanvas, and a listener must be set before a stroke ends, because ACTION_UP calls it
 * unguarded.
 */
package com.daltaria.controller.helper.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.daltaria.controller.model.PaintPathPair;

import java.util.ArrayList;
import java.util.List;

public class DrawingView extends View {


    private Context context;

    //drawing path
    private Path drawPath;
    //drawing and canvas paint
    private Paint drawPaint, canvasPaint;
    //initial color
    private int paintColor = 0xFF000000;
    /**
     * Only stored and returned by its setter and getter; it never changes the stroke width of
     * drawPaint.
     */
    private float lastBrushSize;
    //canvas
    public Bitmap canvasBitmap, mainBitmap;
    private Bitmap mDrawBit;
    //brush sizes
    private float brushSize,eraserSize;
    //erase flag
    private boolean isErasing=false;

    /**
     * Selects the onDraw branch that shows the bitmap plus the live path; the first touch in undo
     * mode turns it on.
     */
    private boolean isSelectPaint=false;
    //draw altered image flag
    private boolean isImageLoaded = false;
    private UndoInterface undoInterface;
    //Eraser
    private Paint mEraserPaint;

    /**
     * Strokes removed by undo, newest last; each new stroke empties it, so redo only works before
     * drawing again.
     */
    private List<PaintPathPair> undoList;
    /**
     * Gets one entry per move event while painting, each holding the same shared drawPaint and
     * drawPath; cleared on finger up.
     */
    private List<PaintPathPair> currentMoveList;
    /**
     * Every finished stroke in drawing order; undo mode repaints all of them.
     */
    private List<PaintPathPair> moveList;
    private List<PaintPathPair> clearMoveList;

    private boolean isUndo = false;
    private boolean isClearBrushes = false;

    private List<PaintPathPair> afterDoneMoveList = null;
    private List<PaintPathPair> tempAfterDoneMoveList;

    private boolean isSaveDoodle = false;

    /**
     * Strokes finished or redone since the last saveDoodleOnDone; undoLinesOnCancel removes that
     * many from the end of moveList.
     */
    private int drawLineCount = 0;
    /**
     * Running sum of drawLineCount taken at each saveDrawlineCountOnDone; undo never takes
     * moveList below this size.
     */
    private int DrawLineCountForUndo=0;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;

        moveList = new ArrayList<PaintPathPair>();
        afterDoneMoveList = new ArrayList<>();
        tempAfterDoneMoveList = new ArrayList<PaintPathPair>();
        clearMoveList = new ArrayList<PaintPathPair>();
        undoList = new ArrayList<PaintPathPair>();
        currentMoveList = new ArrayList<PaintPathPair>();
        canvasPaint = new Paint(Paint.DITHER_FLAG);
        undoInterface = null;
        setupDrawing();
    }

    public void setOnUndoVisibleListener(UndoInterface undo){
        this.undoInterface = undo;
    }

    /**
     * Leaves erase and select mode and enters undo mode, so onDraw rebuilds from moveList, then
     * drops the strokes made since the last done.
     */
    public void clearBrushes(boolean isClear) {
        isClearBrushes = isClear;
        setErasing(false);
        setSelectPaint(false);
        setUndoButton(true);
        undoLinesOnCancel();

    }

    private void setupDrawing(){
        //get drawing area setup for interaction
        drawPath = new Path();
        drawPaint = new Paint(Paint.DITHER_FLAG);
        brushSize=10;
        lastBrushSize=10;
        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(brushSize);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);

        mEraserPaint = new Paint();
        // Alpha 0 with DST_IN keeps the destination only as far as the source alpha allows, so the
        // stroke turns pixels transparent.
        mEraserPaint.setAlpha(0);
        mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mEraserPaint.setAntiAlias(true);
        mEraserPaint.setDither(true);
        mEraserPaint.setStyle(Paint.Style.STROKE);
        mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
        mEraserPaint.setStrokeCap(Paint.Cap.ROUND);
        mEraserPaint.setStrokeWidth(40);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        canvasW = w;
        canvasH = h;

        // Creates a blank bitmap and canvas on each size change; the earlier drawing is not copied
        // over.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);

    }

    private int canvasW = 0;
    private int canvasH = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        if (isErasing){
            if (TheBitmap != null){
                canvas.drawBitmap(TheBitmap, 0, 0, canvasPaint);
                canvas.drawPath(drawPath, drawPaint);
                // invalidate inside onDraw schedules another draw, so in these modes the view
                // redraws continuously.
                invalidate();
            }else {
                canvas.drawBitmap(canvasBitmap,0,0,canvasPaint);
                canvas.drawPath(drawPath,drawPaint);
                invalidate();
            }
        }else if (isSelectPaint){
            if (TheBitmap != null){
                canvas.drawBitmap(TheBitmap, 0, 0, canvasPaint);
                canvas.drawPath(drawPath, drawPaint);
                canvas.save();
                invalidate();
            }else {
                canvas.drawBitmap(canvasBitmap,0,0,canvasPaint);
                canvas.drawPath(drawPath,drawPaint);
                canvas.save();
                invalidate();
            }
        }else if (isUndo){
            // In undo mode the drawing is rebuilt from the background image, if one was loaded,
            // and every stored stroke, so that painting on after an undo starts from what is left.
            canvasBitmap.eraseColor(Color.TRANSPARENT);
            if (isImageLoaded) {
                drawCanvas.drawBitmap(mainBitmap, 0, 0, null);
            }
            // Stored strokes use their own Paint copies, so this colour only affects later live
            // strokes.
            drawPaint.setColor(paintColor);
            for (PaintPathPair pair : moveList){
                drawCanvas.drawPath(pair.getPath(), pair.getPaint());
            }
            canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
            invalidate();
        }
    }

    /**
     * Only after saveDoodleOnDone: replays afterDoneMoveList onto the given canvas and keeps a
     * copy in tempAfterDoneMoveList.
     */
    public void onCancelClick(Canvas canvas) {
        if (isSaveDoodle){
            for (PaintPathPair pair : afterDoneMoveList){
                canvas.drawPath(pair.getPath(), pair.getPaint());
            }
            tempAfterDoneMoveList =  new ArrayList<PaintPathPair>(afterDoneMoveList);
        }
    }

    /**
     * Zeroing drawLineCount means a later cancel cannot remove strokes made before this point.
     */
    public void saveDoodleOnDone() {
        undoInterface.onVisibleUndo(false);
        isSaveDoodle=true;
        drawLineCount = 0;

    }

    /**
     * Must run before saveDoodleOnDone, which zeroes drawLineCount, or nothing is added.
     */
    public void saveDrawlineCountOnDone() {
        DrawLineCountForUndo+=drawLineCount;
    }

    public void undoLinesOnCancel() {
        if (this.moveList.size()>0){
            if (this.drawLineCount>0){
                // Example: 5 strokes and drawLineCount 3 removes the last three, leaving 2; if the
                // count exceeds the list size nothing is removed, but the count is still reset.
                if (this.drawLineCount <= (this.moveList.size())){
                    for (int i = 0; i < this.drawLineCount; i++) {
                        this.moveList.remove(this.moveList.size()-1);
                    }

                    invalidate();
                }
                this.drawLineCount = 0;
            }else {
                this.drawLineCount = 0;
            }
        }
    }

        /**
         * Takes the drawing cache as TheBitmap and points drawCanvas at it, so later strokes and
         * erasing land there and onDraw shows it instead of canvasBitmap.
         */
        public void setPreviouslyDrawBitmap() {
            this.setDrawingCacheEnabled(true);
            TheBitmap = this.getDrawingCache();
            drawCanvas= new Canvas(TheBitmap);

    }

    public void startNewDrawing(){
        setBackgroundColor(Color.WHITE);
        // CLEAR wipes the target bitmap to transparent so the white background shows; moveList is
        // kept.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        isImageLoaded = false;
        invalidate();

    }

    private Bitmap TheBitmap = null;
    private Canvas drawCanvas;

    public void undo() {
        if (this.moveList.size()>0){

            
            // Example: floor 2 and 3 strokes removes one into undoList, leaving 2, so the next
            // check hides undo; at the floor nothing is removed.
            if (DrawLineCountForUndo != moveList.size()){
                undoList.add(moveList.remove(this.moveList.size()-1));
                invalidate();
            }

            if (DrawLineCountForUndo == moveList.size()){
                undoInterface.onVisibleUndo(false);
            }

            // Decremented whenever moveList is non-empty, whether or not a stroke was removed, and
            // never below 0.
            if (drawLineCount>0){
                drawLineCount--;
            }
        }
    }

    public void redo() {
        if (undoList.size()>0){
            // Re-appends the most recent entry from undoList; it can be undone or cancelled again.
            moveList.add(undoList.remove(undoList.size()-1));
            undoInterface.onVisibleUndo(true);
            drawLineCount++;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The first touch in undo mode swaps to select-paint mode, so onDraw stops rebuilding and
        // shows the bitmap with the live path.
        if (isUndo){
            setUndoButton(false);
            setErasing(false);
            setSelectPaint(true);
        }

        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.moveTo(touchX, touchY);

                last_x = touchX;
                last_y = touchY;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(touchX, touchY);
                if (isErasing){
                    // The eraser goes straight onto drawCanvas one segment at a time, from the
                    // previous touch point.
                    drawCanvas.drawLine(last_x, last_y, touchX, touchY, mEraserPaint);
                    last_x = touchX;
                    last_y = touchY;
                }
                else {
                    currentMoveList.add(new PaintPathPair(drawPaint,drawPath,false));
                }
                postInvalidate();

                break;
            case MotionEvent.ACTION_UP:
                undoInterface.onVisibleUndo(true);
                drawPath.lineTo(touchX, touchY);
                // While erasing, drawPaint holds a transparent colour.
                drawCanvas.drawPath(drawPath, drawPaint);
                // The paint is copied so later colour or size changes do not alter this saved
                // stroke; an erase keeps the eraser's paint, so a replay erases again. The path is
                // not copied, so it is replaced below.
                PaintPathPair pair = new PaintPathPair(new Paint(isErasing ? mEraserPaint : drawPaint),drawPath,false);
                moveList.add(pair);
                drawLineCount++;
                undoList.clear();

                drawPath = new Path();
                currentMoveList.clear();
                invalidate();
                break;
            default:
                // Other actions are not consumed.
                return false;
        }


        invalidate();
        // Returning false after ACTION_DOWN tells Android this view does not want the rest of the
        // gesture, so setDoodleDone(false) stops drawing.
        return isDoodleDone;
    }
    /**
     * Gets true after each finished stroke and each redo, and false when undo reaches its floor or
     * on done.
     */
    public interface UndoInterface {
        public void onVisibleUndo(boolean isVisible);
    }


    private float last_x;
    private float last_y;

    private boolean isDoodleDone = true;
    private int previousPaintColor;

    public void setDoodleDone(boolean doodleDone) {
        isDoodleDone = doodleDone;
    }

    public void setErasing(boolean erase){
        isErasing=erase;
        // Leaving erase mode resets the transfer mode and restores the colour in use before
        // erasing.
        if (paintColor != Color.TRANSPARENT) {
            // Saved only while the colour is not transparent, so calling setErasing(true) twice
            // keeps the real colour. Example: red, then erase, then setErasing(false) restores
            // red.
            previousPaintColor =  drawPaint.getColor();
        }
        if (isErasing){
            if (paintColor != Color.TRANSPARENT) {
                setColor(Color.TRANSPARENT);
            }
        }else{
            drawPaint.setXfermode(null);
            if (paintColor == Color.TRANSPARENT) {
                setColor(previousPaintColor);
            }
        }
    }

    public void setSelectPaint(boolean select){
        isSelectPaint=select;
    }

    public void setUndoButton(boolean isUndo){
        this.isUndo =isUndo;
    }

    public void setColor(int newColor){
        // The colour being replaced is kept so setErasing(false) can restore it.
        previousPaintColor = drawPaint.getColor();
        paintColor = newColor;
        drawPaint.setColor(paintColor);
        invalidate();
    }

    public float getBrushSize(){
        return brushSize;
    }

    public void setBrushSize(float newSize){
        brushSize=newSize;
        drawPaint.setStrokeWidth(brushSize);
        // Picking a brush size also leaves erase mode.
        setErasing(false);
        invalidate();
    }

    public float getEraserSize(){
        return eraserSize;
    }

    public void setEraserSize(float newSize){
        eraserSize=newSize;
        // The eraser size goes onto mEraserPaint.
        mEraserPaint.setStrokeWidth(eraserSize);
        // Setting the eraser size also enters erase mode.
        setErasing(true);
    }
    

    public void setLastBrushSize(float lastSize){
        lastBrushSize=lastSize;
    }

    public void setBackgroundImage(Bitmap bgImage){
        isImageLoaded = true;
        mainBitmap = bgImage;
        // Drawn unscaled at the top left onto whichever bitmap drawCanvas targets; mainBitmap is
        // kept so undo mode can repaint it under the strokes.
        drawCanvas.drawBitmap(bgImage, new Matrix(), null);
        invalidate();
    }

    public float getLastBrushSize(){
        return lastBrushSize;
    }


    /**
     * A stored flag only; it is not linked to the UndoInterface calls.
     */
    private boolean isUndoVisible = true;


    public void setVisibilityOfUndoButton(boolean visiblityOfUndoButton){
        isUndoVisible = visiblityOfUndoButton;
    }

    public boolean getUndoVisibility(){
        return isUndoVisible;
    }

}
