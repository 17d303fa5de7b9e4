/*
 * Builds a rows-by-columns list of MapTile objects from a MapCustomGrid, with each tile given a
 * square origin in map units and its own tile request. Each frame, draw projects every tile's
 * square onto the screen from the screen mid-point, the translation and the scale. It draws the
 * tiles that overlap the screen and frees the textures of loaded tiles that fall off it. The GL10
 * handle kept at construction is reused for those deletions and for onDestroy, which frees every
 * texture and empties the list.
 */
package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.maps.util.MapsCallBuilderUtil;
import com.melnofen.android.mosaic_shared.maps.MapCustomGrid;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class MapGrid
{
	private List<MapTile> _grid = null;
    private float _scaleAdjustment = 1.0f;

    private RectF _screenRect = null;
    private RectF _tileRect = null;
    private PointF _midPoint = null;
    private int _tileSize = 0;

    private GL10 _gl = null;
    private Context _context = null;
	
	public MapGrid(Context context, MapSurfaceView view, GL10 gl, MapCustomGrid grid, String mapName, float screenWidth, float screenHeight, float scaleAdj)
	{
		try
		{
		    final int rows = grid.getRows();
            final int columns = grid.getColumns();
            final int tileSize = grid.getTileSize();

            _scaleAdjustment = scaleAdj;
		    _tileRect = new RectF();				// Just for collision detection
		    _midPoint = new PointF(screenWidth/2.0f, screenHeight/2.0f );
		    _screenRect = new RectF(0, 0, screenWidth, screenHeight);
		    // Capacity is rows*columns, one slot per tile, filled in row-major order below.
		    _grid = new ArrayList<MapTile>(rows*columns);		// Allocate our new array
		    _tileSize = grid.getTileSize();
		    _gl = gl;
            _context = context;

		    // Tiles are laid out row by row and numbered from 1
		    for( int temp = 0, i = 0; i < rows; ++i)
		    {
		        // Origins are in unscaled map units, e.g. tileSize 256 and row 2 give y = 512.
		        final float y = tileSize*i; 
		        
		        for( int innerIndex = 0; innerIndex < columns; ++innerIndex)
		        {
		            final float x = tileSize*innerIndex;
                    // Numbers start at 1 and run across each row, e.g. with 4 columns the tile at
                    // row 1, column 2 gets 2+1+4 = 7.
                    final int tileNum = innerIndex+1+temp;

                    // Build our filename
                    final StringBuilder tileName = new StringBuilder();
                    // The file name is the grid scale, an underscore and the tile number, e.g.
                    // scale 3 and tile 7 give "3_7.jpg".
                    tileName.append(grid.getScale()).append("_").append(tileNum).append(".jpg");

                    // Get our URL
                    final RequestCallSpec tile = MapsCallBuilderUtil.getMapTileCall(_context, mapName, String.valueOf(grid.getScale()), String.valueOf(tileNum));
		            final String tileNameText = tileName.toString();
		            final PointF tileOrigin = new PointF(x,y);

		            // Add our tile
		            _grid.add( new MapTile(context, tile, tileNameText, mapName, tileSize, view, gl, tileOrigin) );

		        }
		        // temp holds the count of tiles in earlier rows, so numbering carries on into the
		        // next row.
		        temp += (columns);
		    }
		}
		catch(Exception e)
		{
            // Any failure is only logged, so the grid may be partly filled or still null; draw and
            // onDestroy both check for null or empty.
            Logr.error("Error in MapGrid constructor: " + e);
		}		
	}

    /**
     * Accessor for our map scale adjustment
     * @return Float. Our map's scale adjustment
     */
	public float getScaleAdjustment()
    {
        return _scaleAdjustment;
    }

    public void onDestroy()
    {

        // Handle our tiles
        if( !(_grid == null || _grid.isEmpty()) )
        {
            for( MapTile tile : _grid )
            {
                if(tile != null)
                    tile.deleteTileTexture(_gl);
            }

            // Once cleared, later draw calls do nothing until a new MapGrid is built.
            _grid.clear();
        }


    }

	public void draw( float scale, PointF transPoint)
	{		
		if( !(_grid == null || _grid.isEmpty()) )
		{

            // Side length of one tile on screen, e.g. 256 * 2.0 * 0.5 = 256 pixels.
            final float len = (float) _tileSize * scale * _scaleAdjustment;
            final float transPointFactoredX = transPoint.x * scale;
            final float transPointFactoredY = transPoint.y * scale;
            final float scaleAdjustmentFactored = scale * _scaleAdjustment;

			// Draw the assets
			for( MapTile tile : _grid)
			{
				if( tile != null )
				{

                    // Screen x = mid.x + trans.x*scale + origin.x*scale*adj, e.g. 540 + (-100*2) +
                    // 256*1.0 = 596 for scale 2 and adj 0.5.
                    final float x1 = _midPoint.x+transPointFactoredX+tile.getOriginCoords().x*scaleAdjustmentFactored;
                    final float y1 = _midPoint.y+transPointFactoredY+tile.getOriginCoords().y*scaleAdjustmentFactored;
                    final float x2 = x1+len;
                    final float y2 = y1+len;

                    // Use the same rect to reduce memory trash
                    _tileRect.set(x1, y1, x2, y2);


                    // RectF.intersects needs a positive-area overlap, so a tile that only touches
                    // the screen edge counts as off screen.
                    if( RectF.intersects(_tileRect, _screenRect) == true )
                    {
                        // On a tile that is neither loaded nor loading, MapTile.draw also queues
                        // its texture request.
                        tile.draw();
                    }
                    else if( tile.needDeleteTexture() == true )
                    {
                        // Destroy the texture of a tile that is off screen
                        tile.deleteTileTexture(_gl);
                    }
				}
			}
		}
	}

}
