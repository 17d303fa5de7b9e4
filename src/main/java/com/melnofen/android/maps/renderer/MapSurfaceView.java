/*
 * A GLSurfaceView that creates a MapRenderer and installs it as its renderer. It sends every touch
 * event to that renderer and always reports the touch as handled.
 */
package com.melnofen.android.maps.renderer;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.mosaic_shared.maps.MapConfig;

public class MapSurfaceView extends GLSurfaceView 
{
	// Variables
	public static boolean[] _pausing = new boolean[1];
	private MapRenderer _renderer = null;
	
	public MapSurfaceView(MapsMainActivity context, MapConfig config, MainMapContainer container) 
	{
		super(context);
		
		// Create our renderer
		_renderer = new MapRenderer(context, config, container);
		// Installing the renderer starts the GL thread that calls the MapRenderer callbacks.
		setRenderer(_renderer);
	}
	
	public MapRenderer getRenderer()
	{
		return _renderer;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{		
		if( _renderer != null )
		{
			_renderer.onTouchEvent(event);
		}

		return true;
	}
}
