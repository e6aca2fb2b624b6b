/*
 * Draws a shape filled with one colour and then outlined in another. The outline is inset by half
 * the stroke width, so the whole border falls inside the clip bounds instead of half of it being
 * cut off at the edges.
 */
package com.elnobex.app.ui.core.library.utils;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class CustomShapeDrawable extends ShapeDrawable {

  private final Paint fillpaint, strokepaint;
  int mStrokeWidth;

  public CustomShapeDrawable(Shape shape, int backgroundColor, int borderColor, int borderWidth) {
    super(shape);
    // The fill paint copies the drawable's default paint and changes only its colour. The stroke
    // paint copies the fill, then sets its own style, width and colour.
    fillpaint = new Paint(this.getPaint());
    fillpaint.setColor(backgroundColor);

    strokepaint = new Paint(fillpaint);
    strokepaint.setStyle(Paint.Style.STROKE);
    strokepaint.setStrokeWidth(borderWidth);
    strokepaint.setColor(borderColor);
    mStrokeWidth = borderWidth;
  }

  protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
    // The paint passed in is ignored. The shape is sized to the clip bounds, and those same bounds
    // are the source rectangle of the inset mapping.
    shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
    shape.draw(canvas, fillpaint);
    Matrix m = new Matrix();
    // Integer division sets the inset. For example, width 4 on a 100x50 clip maps to (2,2,98,48),
    // and width 5 also insets by 2.
    m.setRectToRect(new RectF(0, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom), new RectF(mStrokeWidth / 2, mStrokeWidth / 2, canvas.getClipBounds().right - mStrokeWidth / 2, canvas.getClipBounds().bottom - mStrokeWidth / 2),
        Matrix.ScaleToFit.FILL);
    canvas.concat(m);
    shape.draw(canvas, strokepaint);
  }
}
