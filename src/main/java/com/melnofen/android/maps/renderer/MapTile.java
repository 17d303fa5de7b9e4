package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.maps.data.MapRunnableRequestManager;
import com.melnofen.android.maps.util.MapState;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One grid tile; its state goes from idle to loading to loaded, and deleteTileTexture returns it
 * to idle so the next draw requests it again.
 */
public class MapTile implements TextureGeneratedCallback
{
	// Variables
	public int _tileSize = 0;
	private Context _context = null;
	private int[] _textureName = new int[1];
	private boolean _tileIsLoading = false;
	private boolean _tileIsLoaded = false;
	private boolean _bitmapDownloaded = false;
	private MapSurfaceView _view = null;
	private GL10 _gl = null;
	private PointF _drawCoord = null;
	private String _tileName;
	private String _mapName;
    private RequestCallSpec _tileURL;
	
	// Buffers
	private FloatBuffer _vertexBuffer;
	private FloatBuffer _textureBuffer;
	
	public MapTile(Context context, RequestCallSpec tileURL, String tileName, String mapName, int tileSize, MapSurfaceView view, GL10 gl, PointF tileGridCoords)
	{
		_gl = gl;
		_drawCoord = tileGridCoords;
		_tileName = tileName;
		_mapName = mapName;
		_tileSize = tileSize;
		
		// Unit quad (x, y), scaled to the tile size when drawn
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
		
		_view = view;		
		_context = context;
        _tileURL = tileURL;
		
		// Careful, disk access
		_bitmapDownloaded = MapState.getMapTileDirectory(_mapName).exists();
	}
	
	/**
	 * Accessor for the tile's original coordinates
	 * @return
	 */
	public PointF getOriginCoords()
	{
		return _drawCoord;
	}

	/**
	 * Render function for the tile
	 * @param drawTexture
	 */
	private void render( int drawTexture )
	{
		_gl.glPushMatrix();
		
		_gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		_gl.glBindTexture(GL10.GL_TEXTURE_2D, drawTexture);
		// The translate comes before the scale, so with origin (256,0) and size 256 the corner
		// (1,1) lands at (512,256).
		_gl.glTranslatef( _drawCoord.x, _drawCoord.y, 0);
		_gl.glScalef( _tileSize, _tileSize, 1.0f );
		_gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer);
		_gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _textureBuffer);
		_gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4); // Takes the number of vertices
		
		_gl.glPopMatrix();
	}
	
	/**
	 * Draw method for the actual map tile
	 */
	public void draw()
	{
		// The loading flag is set before the request is queued, so it is queued only once per
		// load, and frames in between show the default tile.
		if( _tileIsLoaded == false && _tileIsLoading == false )
		{	
			_tileIsLoading = true;
			
			// Show the default tile while the real texture is requested
			if( DefaultTileTexture.isTextureReady() == true )
				render( DefaultTileTexture.getTexture() );

            // The request receives _textureName and writes the generated texture name into index
            // 0.
            MapBitmapRunnable request = new MapBitmapRunnable(_context, _bitmapDownloaded, 0, null, _tileName, MapState.getMapTileDirectory(_mapName), _gl, _view, _textureName, this, _tileURL);
			MapRunnableRequestManager.getManager().enqueueRequest( request );
			
		}
		else if( _tileIsLoaded == true )
		{
			render( _textureName[0] );
		}
		else if( DefaultTileTexture.isTextureReady() == true )
		{
			// Otherwise, it should be loading
			render( DefaultTileTexture.getTexture() );
		}
	}
	
	/**
	 * Need Delete Texture function for when the 
	 * Map Tile falls out of bounds
	 */
	public boolean needDeleteTexture()
	{
		return _tileIsLoaded;
	}
	
	/**
	 * Delete's the tile texture from memory when it isn't being used
	 */
	public void deleteTileTexture(GL10 gl)
	{

		// The flags are reset first so the next draw queues a fresh request.
		_tileIsLoaded = false;
		_tileIsLoading = false;
		gl.glDeleteTextures(1, _textureName, 0);
	}
	
	/**
	 * Texture listener for when the texture is finished
	 */
	@Override
	public void textureGenerated(boolean genValue, Bitmap bitmap)
	{

		// A failed load sets both flags false, so the next draw of this tile queues the request
		// again.
		_tileIsLoaded = genValue;
		_tileIsLoading = false;
		_bitmapDownloaded = genValue;

	}
}
