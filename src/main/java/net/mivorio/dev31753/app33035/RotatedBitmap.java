/*
 * Holds a bitmap with a rotation in degrees and caches the width and height of its bounding box
 * after that rotation. setBitmap records the source size and recomputes the rotated size; after
 * changing rotation, recalcSize has to be called for width and height to follow.
 */
package net.mivorio.dev31753.app33035;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public final class RotatedBitmap
{
  public RotatedBitmap()
  {
    rotation = 0;
    setBitmap(null);
  }

  final void recalcSize()
  {
    Matrix matrix = new Matrix();
    // For a 100 by 50 bitmap at 90 degrees the mapped rectangle measures 50 by 100, so width and
    // height swap.
    matrix.preTranslate(-sourceWidth / 2, -(sourceHeight / 2));
    matrix.postRotate(rotation);
    matrix.postTranslate(sourceWidth / 2, sourceWidth / 2);
    RectF rectf = new RectF(0.0F, 0.0F, sourceWidth, sourceHeight);
    matrix.mapRect(rectf);
    width = (int)rectf.width();
    height = (int)rectf.height();
  }

  Bitmap bitmap;
  int height;
  int rotation;
  int sourceHeight;
  int sourceWidth;
  int width;

  public final void setBitmap(Bitmap bitmap)
  {
    this.bitmap = bitmap;
    if(bitmap != null)
    {
      sourceWidth = bitmap.getWidth();
      sourceHeight = bitmap.getHeight();
      recalcSize();
    }
  }

}
