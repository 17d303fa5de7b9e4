package com.melnofen.android.mosaic_shared.data;

/**
 * A history entry that counts how often it was repeated; repeats are found with equals().
 */
public interface AggregatedHistoryEntry
{
    public void incrementCount();
}
