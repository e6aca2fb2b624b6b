/*
 * Builds a bordered rectangle drawable from two stacked shape layers. A filled layer carries the
 * fill colour, and a stroke-only layer drawn on top carries the line colour and width. One
 * CornerPathEffect is shared by both layers, so their corners round by the same radius.
 */
package com.elnobex.app.utils;

import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * 
 * Utility per definire i border
 *
 */
public class CreateBorder {

  public static LayerDrawable addBorder(int fillColor, int lineColor, int pixelSize)
  {
    // Uses a corner radius of 10 when none is given.
    return addBorder(fillColor, lineColor, pixelSize, 10);
  }
  
  public static LayerDrawable addBorder(int fillColor, int lineColor, int pixelSize, float cornerSize)
  {
    Drawable[]  layers = new Drawable[2];
    
    CornerPathEffect cornerEffect = new CornerPathEffect(cornerSize);
    
        ShapeDrawable sd2 = new ShapeDrawable(new RectShape());
        sd2.getPaint().setColor(fillColor);
        // FILL_AND_STROKE makes the fill layer also paint its outline, so the fill reaches the
        // same edge as the border stroke.
        sd2.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        sd2.getPaint().setPathEffect(cornerEffect);

        ShapeDrawable sd1 = new ShapeDrawable(new RectShape());
        sd1.getPaint().setColor(lineColor);
        sd1.getPaint().setStyle(Paint.Style.STROKE);
        sd1.getPaint().setStrokeWidth(pixelSize);
        sd1.getPaint().setPathEffect(cornerEffect);
        
        // Index 0 is drawn first, which puts the border stroke above the fill.
        layers[0] = sd2;
        layers[1] = sd1;
        
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        
        return layerDrawable;
  }
  
}
