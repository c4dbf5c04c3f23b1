/*
 * Holds a stream's station name and title, both starting empty rather than null.
 */
package net.mivorio.dev31753.app33035;

final class MetadataResult {
   String name;
   String title;

   public MetadataResult() {
      this.name = "";
      this.title = "";
   }
}
