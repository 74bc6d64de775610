package com.squareup.picasso;

/**
 * Each thread gets its own builder preset to "Picasso-"; none is shared.
 */
final class a extends ThreadLocal {
   @Override
   final protected Object initialValue() {
      return new StringBuilder("Picasso-");
   }
}
