package com.squareup.picasso;

/**
 * Accepts every request, then throws on load for any request reaching it.
 */
final class b extends RequestHandler {
   public final RequestHandler$Result load(Request data) {
      throw new IllegalStateException("Unrecognized type of request: " + data);
   }

   public final boolean canHandleRequest(Request data) {
      return true;
   }
}
