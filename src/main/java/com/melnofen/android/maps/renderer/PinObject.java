package com.melnofen.android.maps.renderer;

import android.graphics.PointF;
import android.graphics.RectF;

import com.melnofen.android.mosaic_shared.maps.MapConfig;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A single map marker drawn as a textured quad anchored at a map point.
 */
public class PinObject
{
	// Variables
	private GL10 _gl = null;
	private PointF _drawPoint = null; 
	private MapPoint _building = null;
	private float _lat = 0.0f;
	private float _lon = 0.0f;
	private boolean _isInBounds = false;
	private RectF _pinRect = new RectF();
	
	// Buffers
	private FloatBuffer _vertexBuffer;
	private FloatBuffer _textureBuffer;

	public PinObject(GL10 gl, PointF point, MapPoint building, MapConfig config)
	{
		_building = building;
		_drawPoint = point;
		_gl = gl;
		
		// Unit quad (x, y), scaled to the pin size when drawn
		float vertices[] = { 
				0f, 1f,
			    1f, 1f,
			    0f, 0f,
			    1f, 0f
			};
				
		// Initialize our byte buffer for the draw list
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		_vertexBuffer = vbb.asFloatBuffer();
		_vertexBuffer.put(vertices);
		((Buffer) _vertexBuffer).position(0);

		// The texture buffer
		float texture[] = { 
			    0f, 1f,
			    1f, 1f,
				0f, 0f,
			    1f, 0f
			};

		// initialize the texture buffer
	
		ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		_textureBuffer = tbb.asFloatBuffer();
		_textureBuffer.put(texture);
		((Buffer) _textureBuffer).position(0);

		// Computed once with the config given here; later config changes do not update it.
		_isInBounds = MapUtil.isInBounds(config, building.getLat(), building.getLon());
		// The cast to float keeps about seven significant digits of each coordinate.
		_lat = (float)building.getLat();
		_lon = (float)building.getLon();
	}
	
	/**
	 * Accessor for the lat value of the pin object
	 * @return
	 */
	public float getLat()
	{
		return _lat;
	}

	/**
	 * Accessor for the lon value of the pin object
	 * @return
	 */
	public float getLon()
	{
		return _lon;		
	}
	
	/**
	 * This is the point that the pin is at. We use it for collision detection.
	 * @return
	 */
	public PointF getDrawOriginPoint()
	{
		return _drawPoint;
	}
	
	/**
	 * Accessor to retrieve the MapPoint data from the pin.
	 * @return
	 */
	public MapPoint getMapPoint()
	{
		return _building;
	}
	
	/**
	 * Whether this pin is in the current map's bounds
	 * @return
	 */
	public boolean isInBounds()
	{
		return _isInBounds;
	}
	
	/**
	 * Retrieve the correct delta value for the y axis
	 * @param scaleFactor
	 * @return
	 */
	public float getYDelta(float scaleFactor)
	{
		// Dividing by scaleFactor keeps the pin a fixed size on screen: 64 / 2 = 32 map units,
		// which is 64 pixels at scale 2.
		final float len = (float)PinTexture.getScaleSize()/scaleFactor;
		return len;
	}
	
	/**
	 * Retrieve's the correct delta value for the x axis
	 * @param scaleFactor
	 * @return
	 */
	public float getXDelta( float scaleFactor )
	{
		final float len = (float)PinTexture.getScaleSize()/scaleFactor;
        // len - 0.5 * len is half the width, which centers the pin horizontally; the full-height y
        // delta puts the pin's bottom edge on the point. At size 64 and scale 1 the offsets are 32
        // and 64.
        return (float) (len - (0.5*len));
	}
	
	/**
	 * Retrieve's the pin's rect for collision detection
	 * for this pin, in device coordinates (pixels for your screen)
	 * @param scaleFactor
	 * @return
	 */
	public RectF getPinRectDeviceCoords( PointF translationPoint,  float scaleFactor)
	{
		// The pin x and y data
		final PointF origin = new PointF(_drawPoint.x-getXDelta(scaleFactor), _drawPoint.y-getYDelta( scaleFactor ));
		// Uses the same offsets as draw, so the hit area matches the drawn pin.
		final PointF start = Map.MapToDevicePoint(translationPoint, origin , scaleFactor );
		// Unscaled, because this rect is in device pixels.
		final float len = PinTexture.getScaleSize();
		final float left = start.x;
		final float top = start.y;
		final float right = start.x+len;
		final float bottom = start.y + len;
		_pinRect.set( left, top, right, bottom);
		
		// The same RectF instance is returned every time, and each call overwrites it.
		return _pinRect;
	}
	
	public void draw( float scaleFactor)
	{
		// Nothing is drawn until PinTexture reports ready.
		if( _drawPoint != null && PinTexture.isTexturerReady() == true )
		{
			final float len = (float)PinTexture.getScaleSize()/scaleFactor;
			
			_gl.glPushMatrix();

			_gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			
			// "TYPE_PLACE" pins use the open or closed icon; every other type uses the building
			// icon.
			if( _building.getType().compareTo("TYPE_PLACE") == 0)
			{
				if( _building.getOpen() )
					_gl.glBindTexture(GL10.GL_TEXTURE_2D, PinTexture.getTexture(PinTexture.ICON_PLACEOPEN));
				else
					_gl.glBindTexture(GL10.GL_TEXTURE_2D, PinTexture.getTexture( PinTexture.ICON_PLACECLOSED ));
			}
			else 
			{
                _gl.glBindTexture(GL10.GL_TEXTURE_2D, PinTexture.getTexture(PinTexture.ICON_BUILDING));
			}
			
			_gl.glTranslatef( _drawPoint.x-getXDelta(scaleFactor), _drawPoint.y-getYDelta( scaleFactor ), 0);
			_gl.glScalef( len, len, 1.0f );
			_gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer);
			_gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _textureBuffer);
			_gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4); // Takes the number of vertices
			
			_gl.glPopMatrix();
		}			
	}

    @Override
    public String toString() {
        return "PinObject{" +
                ", _drawPoint=" + _drawPoint +
                ", _building=" + _building +
                ", _lat=" + _lat +
                ", _lon=" + _lon +
                '}';
    }
}
