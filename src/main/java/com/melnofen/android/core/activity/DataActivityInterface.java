package com.melnofen.android.core.activity;

/**
 * Special interface to support activity that have asynchronous data requests. As subclasses of
 * StandardActivityInterface, all the functions from that class are inherited. However, DataFragment
 * activity overrides the safeOnCreate function of StandardFragmentActivity and "hijacks" it to do some setup
 * relating to asynchronous processes. It then passes that specific safeOnCreate function
 * onto subclasses with the safeOnCreate function.
 */
public interface DataActivityInterface extends StandardActivityInterface, DataRequestInterface
{
}
