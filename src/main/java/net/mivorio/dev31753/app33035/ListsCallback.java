/*
 * Callback that reports a change as a list of items to remove and a list of items to add.
 */
package net.mivorio.dev31753.app33035;

import java.util.List;

public interface ListsCallback {
    void onListsChanged(List toRemove, List toAdd);
}
