/*
 * Acts as both the GL renderer and the gesture listener for the map view. onSurfaceCreated sets
 * fixed GL state and notifies every registered GLSurfaceListener. onSurfaceChanged sets a
 * pixel-sized orthographic projection and builds a new Map for that size. Each frame flips the y
 * axis so map coordinates grow downward from the top-left, then draws the Map. Raw touches go to
 * the Map and to a GestureDetector, whose scroll, fling, double-tap and confirmed single-tap
 * callbacks are handed on to the Map.
 */
package com.melnofen.android.maps.renderer;

import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.mosaic_shared.maps.MapConfig;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapRenderer implements GLSurfaceView.Renderer, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener
{
	// Variables
	private static float _height = 1.0f;
	private Map _map = null;
	private MapsMainActivity _context = null;
	/**
	 * Static and shared by every renderer, so listeners registered before any renderer exists are
	 * still notified.
	 */
	private static Vector<GLSurfaceListener> _surfaceListener = new Vector<GLSurfaceListener>();
	private MapConfig _config = null;
	private MainMapContainer _container = null;
	private GestureDetector _detector = null;

	/**
	 * Renderer constructor; the map itself is created once the surface size is known
	 * @param con
	 */
	public MapRenderer(MapsMainActivity con, MapConfig config, MainMapContainer container)
	{
		_context = con;
		_container = container;
		_config = config;

		// This class also implements OnDoubleTapListener, so the detector reports double taps and
		// delays single taps until confirmed.
		_detector = new GestureDetector(con, this);
	}
	
	/**
	 * Simply draws the map in 2D
	 */
	@Override
	public void onDrawFrame(GL10 gl) 
	{
		// Clear Screen And Depth Buffer
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		gl.glTranslatef(0.0f, _height, 0.0f);
		// Translating by the height and then scaling y by -1 puts y = 0 at the top, e.g. with
		// height 1920 a map y of 100 lands at GL y 1820.
		gl.glScalef(1.0f, -1.0f, 1.0f);
		
		// _map stays null until the first onSurfaceChanged, so earlier frames only clear the
		// screen.
		if( _map != null )
			_map.draw();
	}
	
	/**
	 * Registers a listener that is notified when the GL surface is created.
	 * @param listener
	 */
	public static void setOnSurfaceCreatedListener(GLSurfaceListener listener)
	{
		synchronized(_surfaceListener)
		{
			_surfaceListener.add(listener);
		}
	}
	
	/**
	 * Remove's the surface listener
	 * @param listener
	 */
	public static void removeSurfaceListener(GLSurfaceListener listener)
	{
		synchronized(_surfaceListener)
		{
			_surfaceListener.remove(listener);
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig EGLcon) 
	{
		gl.glClearColor(.5f,.5f,.5f,1);
		gl.glDisable(3024);				// Disables dithering
		gl.glDisable(GL10.GL_LIGHTING);
        gl.glEnable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        
        // Smooth shading
        gl.glShadeModel(GL10.GL_SMOOTH);
        
        // Enable vertex arrays
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                
        // Standard alpha blending, so transparent parts of pin images show the tiles beneath them.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        // Texture replaces the underlying color
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
        
        // Set hints
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

		// The emptiness check runs outside the lock, while iteration runs inside it, so adds and
		// removes can't change the list mid-loop.
		if( _surfaceListener != null && _surfaceListener.size() > 0)
		{
			synchronized(_surfaceListener)
			{
				for( GLSurfaceListener l : _surfaceListener )
				{
					l.onGLSurfaceCreateded();
				}
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		// Stored for onDrawFrame, which uses it to flip the y axis.
		_height = height;
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glViewport(0, 0, width, height);
		gl.glOrthof(0.0f, width, 0.0f, _height , -1.0f, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Projection maps 0..width by 0..height one-to-one onto viewport pixels; a new Map is then
		// built for this size on each call.
		gl.glLoadIdentity();
		
		// At this point we should create our map object
		_map = new Map(_context, _config, gl, _container, width, height);
	}
	
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Touches that arrive before the Map exists are dropped but still reported as handled.
		if( _map != null )
		{
			
			// Forward our touch events to other controllers
			_map.onTouchEvent( event );
            // The Map sees the raw event first; the detector may then call back into onScroll,
            // onFling or the tap handlers below.
            _detector.onTouchEvent(event);
		}

		return true;
	}

	public Map getMap()
	{
		return _map;
	}

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent evt2, float v, float v2) {

        // v and v2 are the scroll distances the detector passes since the previous scroll event.
        _map.scrollMap(motionEvent, evt2, v, v2);

        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v2) {

        // Only the x and y fling velocities are passed; the two events are ignored.
        _map.flingMap( v, v2 );
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent)
    {

        _map.doubleTapMap(motionEvent);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent)
    {
        // Called only once the detector has ruled out a double tap.
        _map.singleTapMap(motionEvent);
        return true;
        
    }
}
