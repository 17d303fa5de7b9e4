/*
 * Callback that hands a loaded list of favorites, typed E, to its listener.
 */
package com.melnofen.android.mosaic_shared.task;

import java.util.List;

public interface LoadFavoritesInterface<E>
{
    public void onFavoritesLoaded(List<E> favorites);
}
