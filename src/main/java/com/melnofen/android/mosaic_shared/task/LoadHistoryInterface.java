/*
 * Callback that hands a loaded history list, typed E, to its listener.
 */
package com.melnofen.android.mosaic_shared.task;

import java.util.List;

public interface LoadHistoryInterface<E>
{
    public void onHistoryLoaded(List<E> history);
}
