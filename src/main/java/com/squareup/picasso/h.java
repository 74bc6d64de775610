package com.squareup.picasso;

final class h implements Picasso$RequestTransformer {
   /**
    * Identity transform: every request passes through unchanged.
    */
   public final Request transformRequest(Request request) {
      return request;
   }
}
