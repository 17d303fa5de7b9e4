/*
 * Combines the safe lifecycle hooks with the data request callbacks.
 */
package com.melnofen.android.core.fragment;

import com.melnofen.android.core.activity.DataRequestInterface;

public interface DataFragmentInterface extends StandardFragmentInterface, DataRequestInterface
{
}
