/*
 * Pairs an Android Paint with the Path drawn using it, plus flags that mark the path as a cancel
 * or an erase stroke. The no-argument constructor leaves paint and path null and both flags false.
 */
package com.daltaria.controller.model;

import android.graphics.Paint;
import android.graphics.Path;

public class PaintPathPair {

	private Paint paint;
	private Path path;
	private boolean isCancelPath;
    private boolean isErasePath;

    public boolean isErasePath() {
        return isErasePath;
    }

    public void setErasePath(boolean isErasePath) {
        this.isErasePath = isErasePath;
    }

    public PaintPathPair() {
	}
	
	/**
	 * isErasePath is not set here, so it stays false until setErasePath is called.
	 */
	public PaintPathPair(Paint paint, Path path,boolean isCancelPath) {
		this.paint = paint;
		this.path = path;
		this.isCancelPath = isCancelPath;
	}
	public boolean isCancelPath() {
		return isCancelPath;
	}

	public void setCancelPath(boolean isCancelPath) {
		this.isCancelPath = isCancelPath;
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path p) {
		this.path = p;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}
}
