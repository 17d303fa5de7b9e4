package com.melnofen.android.maps.renderer;

/**
 * Told by MapRenderer, on the GL thread, when the GL surface has been created.
 */
public interface GLSurfaceListener {
    public void onGLSurfaceCreateded();
}
