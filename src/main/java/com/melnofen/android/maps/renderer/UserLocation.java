/*
 * Draws the user's location marker as a textured square in OpenGL ES 1.x at a stored screen point.
 * The constructor builds the quad's vertex and texture-coordinate buffers, frees the shared
 * texture name and enqueues a bitmap load through MapRunnableRequestManager. When the load reports
 * back, textureGenerated sets the static ready flag and marker size, and only then does draw
 * render anything. Because the ready flag, size and texture name are static, constructing a new
 * instance hides every existing marker until its own texture arrives.
 */
package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.melnofen.android.core.util.PixelUtil;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.data.MapRunnableRequestManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class UserLocation implements TextureGeneratedCallback {
	/**
	 * Base marker size before dividing by the draw scale factor; the latest texture callback
	 * overwrites it for all instances.
	 */
	private static float _scaleSize = 32;
	private static boolean isReady = false;
	/**
	 * One texture name shared by all instances; the constructor deletes it and the bitmap request
	 * fills it again.
	 */
	private static int[] _textureName = new int[1];
	
	//GL
	private GL10 _gl = null;
	private Context _context = null;

	//Points
	private float _lat = 0;
	private float _lon = 0;
	/**
	 * Off-screen placeholder until the constructor copies in the start point.
	 */
	private PointF _drawPoint = new PointF(-1000,-1000);

	//buffers
	private FloatBuffer _vertexBuffer;      // vertex buffer
	private FloatBuffer _textureBuffer;     // texture coords buffer


	public UserLocation(Context context, MapSurfaceView view, GL10 gl, PointF sP) {
		isReady = false;
		_drawPoint.set(sP);
		int id = R.drawable.mapblip;
		_gl = gl;
		_context = context;
		// Frees the texture left by any earlier instance before a new one is requested into the
		// same name.
		gl.glDeleteTextures(1, _textureName, 0);

		// Unit square centred on the origin, ordered so GL_TRIANGLE_STRIP draws it as two
		// triangles.
		float[] vertices = {
				-0.5f, -0.5f,
				0.5f, -0.5f,
				-0.5f,  0.5f,
				0.5f,  0.5f,
		};

		// a float is 4 bytes, therefore we multiply the number if 
		// vertices with 4.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		// Direct buffers read by GL must use the platform's native byte order.
		vbb.order(ByteOrder.nativeOrder());
		_vertexBuffer = vbb.asFloatBuffer();
		_vertexBuffer.put(vertices);
		_vertexBuffer.position(0);

		// The t coordinate runs opposite to vertex y, so vertex (-0.5,-0.5) samples (0,1).
		float[] texture = {
				//texture					
				0.0f,  1.0f,  // A. top left     (V2)
				1.0f,  1.0f,  // B. top right    (V1)
				0.0f,  0.0f,  // C. bottom left  (V4)
				1.0f,  0.0f,  // D. bottom right (V3)
		};

		ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		_textureBuffer = tbb.asFloatBuffer();
		_textureBuffer.put(texture);
		_textureBuffer.position(0);
		
		// Runs later; textureGenerated is the callback that makes draw start rendering.
		MapBitmapRunnable request = new MapBitmapRunnable(context, id, gl, view, _textureName,this);
		MapRunnableRequestManager.getManager().enqueueRequest(request);
	}

	public void setLatLon(float lat, float lon) {
		_lat = lat; 
		_lon = lon;
	}

	public float getLat() {
		return _lat;
	}

	public float getLon() {
		return _lon;
	}

	public PointF getOriginPoint() {
		return _drawPoint;
	}

	public void setOrigin(PointF pt) {
		_drawPoint.set(pt);
	}
	
	public static float getScaleSize(){
		return _scaleSize;
	}

	/**
	 * Scale shrinks as scaleFactor grows, e.g. size 32 with scaleFactor 2 gives a 16-unit square.
	 */
	public void draw(float scaleFactor) {
		if(_drawPoint!=null && isReady) {
			float x = _drawPoint.x;
			float y = _drawPoint.y;
			// Push and pop keep this translate and scale from leaking into later drawing.
			_gl.glPushMatrix();
			_gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			_gl.glBindTexture(GL10.GL_TEXTURE_2D, _textureName[0]);
			_gl.glTranslatef(x, y, 0.0f);
			_gl.glScalef(_scaleSize/scaleFactor, _scaleSize/scaleFactor, 1.0f);
			_gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer);
			_gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _textureBuffer);
			_gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			_gl.glPopMatrix();
		}
	}

	@Override
	public void textureGenerated(boolean isFinished, Bitmap bitmap) {
		// A false isFinished keeps the marker hidden.
		isReady = isFinished;
		if(bitmap != null) {
			// Medium-density screens use a fixed 25; others use the bitmap's pixel height.
			if(PixelUtil.isMdpi(_context))
				_scaleSize = 25;
			else
				_scaleSize = bitmap.getHeight();
		}
	}
}
