/*
 * Holds the three pin textures as static state for all pins. setupPinTexture queues one bitmap
 * request per icon, and each request has its own TextureListener. On completion, that listener
 * sets the ready flag and the on-screen pin size. getTexture turns an icon name into its GL
 * texture name, and onDestroy deletes all three.
 */
package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.Bitmap;

import com.melnofen.android.core.util.PixelUtil;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.data.MapRunnableRequestManager;

import javax.microedition.khronos.opengles.GL10;

public class PinTexture 
{
	// Variables
	private static int _scaleSize = 64;	// Default value
	/**
	 * One-element arrays are handed to each MapBitmapRunnable, and getTexture reads element 0.
	 */
	private static int[] _textureBuilding = new int[1];
	private static int[] _texturePlaceOpen = new int[1];
	private static int[] _texturePlaceClosed = new int[1];
	public  static String ICON_BUILDING = "ICON_BUILDING";
	public static String ICON_PLACEOPEN = "ICON_PLACEOPEN";
	public static String ICON_PLACECLOSED = "ICON_PLACECLOSED";
	private static boolean _isReady = false;

	public static int getTexture(String type)
	{
		int toReturn = 0;
		// Names are matched with compareTo equality; an unknown name falls through and returns 0.
		if( type.compareTo(ICON_BUILDING) == 0)
			toReturn = _textureBuilding[0];
		else if( type.compareTo(ICON_PLACEOPEN) == 0)
			toReturn = _texturePlaceOpen[0];
		else if( type.compareTo(ICON_PLACECLOSED) == 0)
			toReturn = _texturePlaceClosed[0];
		return toReturn;
	}

	public static boolean isTexturerReady()
	{
		// Set by whichever TextureListener finished last, not by all three together.
		return _isReady;
	}
	
	public static int getScaleSize()
	{
		// Stays at the default of 64 until a listener receives a bitmap.
		return _scaleSize;
	}
	
	public static void onDestroy(GL10 gl)
	{
		gl.glDeleteTextures(1, _textureBuilding, 0);
		gl.glDeleteTextures(1, _texturePlaceOpen, 0);
		gl.glDeleteTextures(1, _texturePlaceClosed, 0);
	}
	
	/**
	 * Setups our default pin texture for the map, loads the textures from resources.
	 * @param view
	 * @param gl
	 */
	public static void setupPinTexture(Context context, MapSurfaceView view, GL10 gl)
	{	
		// Cleared first, so PinObject.draw skips pins until a request reports success.
		_isReady = false;
		int id = R.drawable.pin_building;
		MapBitmapRunnable request = new MapBitmapRunnable(context, id, gl, view, _textureBuilding, new TextureListener(context));
		MapRunnableRequestManager.getManager().enqueueRequest( request );
		
		id = R.drawable.pin_openplace;
		MapBitmapRunnable request1 = new MapBitmapRunnable(context, id, gl, view, _texturePlaceOpen, new TextureListener(context));
		MapRunnableRequestManager.getManager().enqueueRequest( request1 );
		
		id = R.drawable.pin_closedplace;
		MapBitmapRunnable request2 = new MapBitmapRunnable(context, id, gl, view, _texturePlaceClosed, new TextureListener(context));
		MapRunnableRequestManager.getManager().enqueueRequest( request2 );
	}
	
	/**
	 * Listener passed to the MapBitmapRunnable; called once a pin texture is generated.
	 */
	private static class TextureListener implements TextureGeneratedCallback
	{
		private Context _context = null;
		
		public TextureListener(Context context)
		{
			_context = context;			
		}
		
		@Override
		public void textureGenerated(boolean genValue, Bitmap bitmap)
		{
			// Each listener overwrites the shared fields, so the last request to finish decides
			// them. A null bitmap leaves the size unchanged, mdpi screens use 42, and otherwise
			// the bitmap height is used, e.g. 96.
			_isReady = genValue;
			// Use the texture to scale the quad
			if( bitmap != null )
			{
				// Ok the density is low in the case
				if( PixelUtil.isMdpi(_context) == true )
					_scaleSize = 42;
				else
					_scaleSize = bitmap.getHeight();
			}
		}
	}
}
