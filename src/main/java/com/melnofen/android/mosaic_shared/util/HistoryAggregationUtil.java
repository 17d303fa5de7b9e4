package com.melnofen.android.mosaic_shared.util;

import com.melnofen.android.mosaic_shared.data.AggregatedHistoryEntry;

import java.util.Iterator;
import java.util.List;

/**
 * Provides utility methods for aggregating lists of {@link com.melnofen.android.mosaic_shared.data.AggregatedHistoryEntry}.
 */
public class HistoryAggregationUtil<E extends AggregatedHistoryEntry> {

    /**
     * Removes consecutive duplicate historical items from the list of entries, aggregating the duplicates and
     * adjusting the occurrence count.
     * @param rawUserList the list of entries to parse for duplicates
     * @return the same list, with the duplicates removed
     */
    public List<E> removeDuplicates(List<E> rawUserList) {

        // Edits the caller's list in place, so its iterator must support remove.
        Iterator<? extends AggregatedHistoryEntry> inputIterator = rawUserList.iterator();
        AggregatedHistoryEntry last = null;
        // Iterate the input list
        while (inputIterator.hasNext()) {
            AggregatedHistoryEntry current = inputIterator.next();
            // If we're not the first iteration, and if we are equal to the last found user
            if (current.equals(last)) {
                // Remove the current element, and increment the last element occurrence
                inputIterator.remove();
                // The count is raised on the entry kept in the list, not on the removed one.
                last.incrementCount();
            } else {
                // The current element is a new one, leave it in the list and mark it as the
                // last element.
                last = current;
            }
        }
        return rawUserList;
    }

}
