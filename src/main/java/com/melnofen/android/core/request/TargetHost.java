package com.melnofen.android.core.request;

/**
 * Plain int codes stored in RequestCallSpec. NONE is the spec's default, and equals compares the
 * value.
 */
public class TargetHost
{
    public static final int NONE = 0;               //It really doesn't have a target host
    public static final int INTERNAL_STORAGE = 101; //its data is on the internal storage
}
