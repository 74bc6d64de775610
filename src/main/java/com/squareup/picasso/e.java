package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.IOException;

final class e extends ContentStreamRequestHandler {
   e(Context context) {
      super(context);
   }

   /**
    * Accepts only URIs whose scheme is exactly "file".
    */
   public final boolean canHandleRequest(Request data) {
      return "file".equals(data.uri.getScheme());
   }

   public final RequestHandler$Result load(Request data) throws IOException {
      Bitmap bitmap = a(data);
      Picasso$LoadedFrom loadedFrom = Picasso$LoadedFrom.DISK;
      String path = data.uri.getPath();

      // EXIF orientation value to rotation in degrees
      int exifRotation;
      // A missing tag reads as 1 and gives 0 degrees. Mirrored values 2, 4, 5 and 7 also give 0.
      // Throws IOException if the file cannot be read.
      switch(new ExifInterface(path).getAttributeInt("Orientation", 1)) {
      case 3:
         exifRotation = 180;
         break;
      case 6:
         exifRotation = 90;
         break;
      case 8:
         exifRotation = 270;
         break;
      default:
         exifRotation = 0;
         break;
      }

      int orientation = exifRotation;
      return new RequestHandler$Result(bitmap, loadedFrom, orientation);
   }
}
