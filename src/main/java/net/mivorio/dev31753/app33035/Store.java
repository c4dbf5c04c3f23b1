/*
 * Lists two app stores, each with an int code. current returns the first store whose code is 0,
 * which here is GOOGLE_PLAY.
 */
package net.mivorio.dev31753.app33035;

public enum Store {
   GOOGLE_PLAY(0),
   AMAZON_APP_STORE(1);

   private final int code;

   private Store(int code) {
      this.code = code;
   }

   public static Store current() {
      if(GOOGLE_PLAY.code == 0) {
         return GOOGLE_PLAY;
      } else {
         if(AMAZON_APP_STORE.code == 0) {
            return AMAZON_APP_STORE;
         }

         return GOOGLE_PLAY;
      }
   }
}
