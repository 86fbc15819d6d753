/*
 * Draws a Gallery's children as a cover flow by giving each child a static matrix transformation.
 * The matrix depends on how far the child's centre lies from the gallery's content centre,
 * measured in child widths and clamped to -1..1. That offset sets both a turn about the Y axis of
 * up to 50 degrees and a push back of up to 120 units. One graphics Camera is reused for every
 * child and is restored after each matrix, so no turn carries over from one child to the next.
 */
package com.briletix.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow gallery: the picture in the middle is flat, the ones beside it turn about the Y axis
 * and move back. Only the drawing changes, so the cells keep the places of a plain Gallery (the
 * PGalleryFlow strip under it scrolls in step).
 */
public class GalleryFlow extends Gallery {
	private static final float MAX_ROTATION = 50f;
	private static final float MAX_DEPTH = 120f;
	private Camera mCamera = new Camera();

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this call the Gallery never asks getChildStaticTransformation for a matrix.
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int width = child.getWidth();
		int height = child.getHeight();
		// 偏离中心的程度, -1..1
		float offset = (center - (child.getLeft() + width / 2)) / (float) width;
		offset = Math.max(-1f, Math.min(1f, offset));

		// Clearing starts the transformation from identity, so nothing from an earlier call stays
		// in it.
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.translate(0, 0, Math.abs(offset) * MAX_DEPTH);
		mCamera.rotateY(offset * MAX_ROTATION);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// The camera turns about the origin, so moving the child's centre to the origin first and
		// back afterwards makes it turn about its own middle.
		matrix.preTranslate(-width / 2f, -height / 2f);
		matrix.postTranslate(width / 2f, height / 2f);
		return true;
	}
}
