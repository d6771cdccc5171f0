/*
 * Closed family of list events: the private constructor is reached from outside only through the
 * marker constructor, which both nested event kinds call with null.
 */
package com.ixmevel.asicsstudio.classList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ClassListEvent {
   private ClassListEvent() {
   }

   public ClassListEvent(DefaultConstructorMarker marker) {
      this();
   }

   public static final class ImageEvent extends ClassListEvent {
      private final int value;

      /**
       * Carries a bare int whose meaning the sender defines.
       */
      public ImageEvent(int value) {
         super(null);
         this.value = value;
      }

      public final int getValue() {
         return this.value;
      }
   }

   public static final class UrlEvent extends ClassListEvent {
      private final String url;

      public UrlEvent(String url) {
         super(null);
         this.url = url;
      }

      public final String getUrl() {
         return this.url;
      }
   }
}
