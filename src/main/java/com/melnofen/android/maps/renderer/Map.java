package com.melnofen.android.maps.renderer;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.net.Uri;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.uiwrapper.BbAlertDialog;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.activity.MapsMainActivity;
import com.melnofen.android.maps.activity.MapsMapSelectorActivity;
import com.melnofen.android.maps.activity.MapsOutOfBoundsActivity;
import com.melnofen.android.maps.providers.BuildingListProvider;
import com.melnofen.android.maps.util.Geocode;
import com.melnofen.android.maps.util.MapsAnalytics;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.maps.MapConfig;
import com.melnofen.android.mosaic_shared.maps.MapCustomGrid;
import com.melnofen.android.mosaic_shared.maps.MapPoint;
import com.melnofen.android.mosaic_shared.maps.MapUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Iterator;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * Handles the rendering of the campus map, its pins and the user's location.
 */
public class Map
{
	/**
	 * Key for the name of the currently set campus map.
	 */
	public static final String CAMPUS_NAME = "CAMPUS_NAME";
	
	/**
	 * Static state is shared by every Map instance and outlives each one, so a Map rebuilt by the
	 * constructor keeps the existing pins and selection.
	 */
	private static float             _minZoom           = 0.0f;
	private static MapSurfaceView    _view              = null;
	private static MapsMainActivity  _mapActivity       = null;
	private static MapConfig         _config            = null;
	private static GL10              _gl                = null;
	private static float             _scaleFactor       = 1f;
	private static PointF            _translationPoint  = null;
    /**
     * Keys into _gridTable, which stores each grid under the index of its entry in the config's
     * grid list.
     */
    private static final Integer KEY_0 = Integer.valueOf(2);
    private static final Integer KEY_25 = Integer.valueOf(1);
    private static final Integer KEY_5 = Integer.valueOf(0);
	private static float             _screenWidth       = 0.0f;
	private static float             _screenHeight      = 0.0f;


    /**
     * Indicates if the map will intelligently zoom and center in on the selected map point
     */
	private static boolean           _centerSelectedPin = false;
	/**
	 * Pins are added by a runnable posted to the view and read by draw(); both hold this vector's
	 * lock while doing so.
	 */
	private static final Vector<PinObject> _pins       = new Vector<PinObject>();
	/**
	 * MapPoints from the last setMapPoints call. They are kept after their pins are built, so
	 * getMapPoints still returns them.
	 */
	private static Vector<MapPoint>  _points            = new Vector<MapPoint>();
	private static Location          _userLocation      = null;
	private static UserLocation      _locationPin       = null;
	private static MainMapContainer  _container         = null;
    private static RectF             _screenRect        = null;
    private static Point             _bubblePoint       = new Point( 0, 0 );
    private static PinObject          _selectedPin       = null;
    private static PinObject         _lastKnownSelectedPin = null;
    private static boolean           _zoomToCenter = false;


	private boolean _secondPointerDown        = false;
	private float   _oldDist                  = 0.0f;
    private float   _doubleTapZoomDistance    = 0.0f;
    private float   _doubleTapScaleTarget     = 0.0f;
    private float   _doubleTapHalfDistance    = 0.0f;

	private MapGrid     _currentGrid  = null;
	private static SparseArray<MapGrid> _gridTable = null;
	private PointF      _screenCenterPoint        = null; //	to hold the center of the screen in device coords

	private AccuracyCircleTexture _accuracyTexture    = null;
    private boolean         pinchGestureDetected       = false;

    private PinObject      _initialProximityPin = null;
    /**
     * Half the side, in device pixels, of the square around a tapped pin in which other pins count
     * as nearby; the square is 60 by 60.
     */
    private static final int PROXIMITY_BOUND_LENGTH = 30;
    private PointF _proximityPinCenter = new PointF();
    private int _proximityPinIndex = 0;
    private Vector<PinObject> _proximatePinsList = new Vector<PinObject>();
    private boolean _pinClicked = false;
    private boolean _bounceMap = true;
    private boolean _flingMap = false;
    private static final float MAX_ZOOM = 2.0f;
    /**
     * The map's bounds in device pixels at the current translation and scale, kept in step by
     * setTranslation and setScale.
     */
    private final RectF      _currentMapRect                  = new RectF();
    /**
     * Reused by every getTransformedMapRect call.
     */
    private RectF      _tempMapRect                  = new RectF();

    private float _flingCounter = 1.0f;
    private float _velocityX = 0.0f;
    private float _velocityY = 0.0f;
    private PointF _topLeftPoint = new PointF();
    private PointF _bottomRightPoint = new PointF();
    private PointF _doubleTapTranslationTarget = new PointF();
    /**
     * Number of frames a zoom-and-center animation takes.
     */
    private final int MAX_FRAMES = 60;
    private int       _zoomToCenterFrames = MAX_FRAMES;
    private final RectF    _identityMapRect;

    /**
     * Set once the pins of a search have been built, and cleared by draw() after it has zoomed to
     * them.
     */
    private static boolean _newSearch = false;


    /**
     * Creates the map for the given config and screen size.
     */
	public Map(MapsMainActivity mapActivity, MapConfig config, GL10 gl, MainMapContainer container, float screenWidth, float screenHeight)
	{
		MapSurfaceView surfaceView = container.getSurfaceView();

		_container         = container;
		if( _gridTable == null )
			_gridTable     = new SparseArray<MapGrid>();
		_view              = surfaceView;
		_mapActivity       = mapActivity;
		_gl                = gl;
		_screenCenterPoint = new PointF(0,0);
		_translationPoint  = new PointF(0,0);
		_config            = config;
        // Map bounds in map units at scale 1 with no translation; every device-space map rect is
        // derived from it.
        this._identityMapRect = new RectF(0, 0, _config.getCustomMapParameters().getSize().getWidth(), _config.getCustomMapParameters().getSize().getHeight());
        _bounceMap = true;
		_locationPin       = null;
		_accuracyTexture   = new AccuracyCircleTexture(_mapActivity, _view, _gl);
		DefaultTileTexture.setupDefaultTile(_mapActivity, _view, _gl);
       
		//setup our pin texture if not already done
		PinTexture.setupPinTexture(_mapActivity, _view, _gl);

		// Proximity cycling from a previous map does not carry over.
		_proximatePinsList.clear();
		_initialProximityPin = null;
		_proximityPinIndex = 0;

		//if the new MapConfig is already the same as the one used before the onPaused was called
		//then we reset the translation and scale of the map to the last known values
		if( MapsMapSelectorActivity.isSameMap() )
		{
			//if there is at least 1 pin, set the name of the bubble
			if( _pins.size() > 0 )
                displayPinName(_pins.get(0));

			//set the translation and scale of the map to the last known values
			PointF p = MapsMapSelectorActivity.getMapTranslationPoint();
			// Scale is set before translation, so the map rect computed in setTranslation uses the
			// restored scale.
			setScale( MapsMapSelectorActivity.getMapScaleFactor() );
			setTranslation( p.x , p.y );

		}
		else
		{
			//We want to translate it back to the center of the screen so we just move the translation by the distance between the origin of the map to that point.
			float x = Geocode.getXValue(
			        _config.getInitialBounds().getLongitude(),
			        _config.getCustomMapParameters().getTrainingParameters().getLong1(),
			        _config.getCustomMapParameters().getTrainingParameters().getXFactor(),
			        _config.getCustomMapParameters().getTrainingParameters().getX1()
			);
			
			float y = Geocode.getYValue( 
			        _config.getInitialBounds().getLatitude(),
			        _config.getCustomMapParameters().getTrainingParameters().getRFactor(),
			        _config.getCustomMapParameters().getTrainingParameters().getLatSouth(),
			        _config.getCustomMapParameters().getSize().getHeight()
			);
			
			setScale((float)_config.getInitialBounds().getScale() );
			// Translating by the negated map point puts that point at the screen center, since
			// MapToDevicePoint gives the center when translation plus point is zero.
			setTranslation(-x, -y);
			
		}

		// Runs after scale and translation are set. It computes _minZoom for this screen and
		// reselects the grid, which setScale could not do while the grid table was empty. A pin
		// still selected is then centered on once by the next draw().
		setUpMapGrid(screenWidth, screenHeight);

		//check to see if we have a pin selected
		if( _selectedPin != null )
			_centerSelectedPin = true;
		else
			_centerSelectedPin = false;

	}

	/**
	 * Builds the grids for each zoom level for the given screen size.
	 */
	private void setUpMapGrid(float screenWidth, float screenHeight)
	{
		_screenWidth  = screenWidth;
		_screenHeight = screenHeight;
		HappyVector gridData = _config.getCustomMapParameters().getGrids();
		_screenRect = new RectF(0, 0, _screenWidth, _screenHeight);

		// Grids from a previous setup are destroyed before the table is rebuilt. Keys run from 0
		// to size-1, so lookup by loop index reaches each one.
		for( int j = 0; j < _gridTable.size(); ++j )
		{
			MapGrid grid = _gridTable.get(j);
			if( grid != null )
				grid.onDestroy();
		}

		_gridTable.clear();

		//Now we determine the proper scale for each zoom level
		float fullMapWidth;

		//if we are at zoom level 1.0f
		fullMapWidth = _config.getCustomMapParameters().getSize().getWidth();

		for(int i = 0; i < gridData.size(); ++i)
		{
			MapCustomGrid thisLevel = (MapCustomGrid) gridData.get(i);
			// Factor that stretches this level's tiles to full map units, e.g. a 4000-wide map and
			// a 1000-wide level give 4.
			float scaleAdj = fullMapWidth / thisLevel.getWidth();

			_gridTable.put(i,
			               new MapGrid(_mapActivity, _view, _gl, thisLevel, _config.getName(),
			                           _screenWidth, _screenHeight, scaleAdj ));
		}

		//To find our screen center, we divide the device coordinates by 2.  This gives us the center of
		//the screens x, y coordinates which is where we want our map to be displayed
		_screenCenterPoint.set(_screenWidth / 2.0f, _screenHeight / 2.0f);

		//The minimum zoom is so that the map will not be narrower than the given screen width.
		_minZoom = _screenWidth / fullMapWidth;
 		// _minZoom is the screen width over the map width, e.g. 1080 / 2160 = 0.5, so at the
 		// smallest scale the map is exactly screen-wide.
 		setGridBasedOnScale();
	}

	/**
	 * Calculates the distance between 2 touch points.
	 * @param event
	 * @return float distance between 2 touch points
	 */
	@SuppressLint("NewApi")
	private float spacing(MotionEvent event)
	{
		// Needs at least two pointers. It is only called while a second pointer is down, and
		// onTouchEvent catches any exception.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

    /**
     * This method returns a map rectangle based on the identity map rectangle transformed by a given translation and scale.
     *
     * @param translate a point to translate the identity map rectangle.
     * @param scale the amount to scale the map by.
     * @return a shared rectangle updated to be the transformed identity rectangle.
     */
    private RectF getTransformedMapRect(PointF translate, float scale)
    {
        // The result is the shared _tempMapRect, overwritten by the next call; callers that keep
        // it copy it, as setTranslation and setScale do into _currentMapRect.
        _topLeftPoint.set(_identityMapRect.left,_identityMapRect.top);
        _bottomRightPoint.set(_identityMapRect.right, _identityMapRect.bottom);
        PointF topleft = MapToDevicePoint(translate, _topLeftPoint, scale);
        PointF bottomright = MapToDevicePoint(translate, _bottomRightPoint , scale);
        _tempMapRect.set(topleft.x, topleft.y, bottomright.x, bottomright.y);
        return _tempMapRect;
    }

    /**
     * Sets the translation and updates the current map rect.
     * @param x the x position of the translation
     * @param y the y position of the translation
     */
    private void setTranslation(float x, float y){
        _translationPoint.set(x, y);
        // The translation is in map units and is saved so the constructor can restore it when the
        // same map is shown again.
        MapsMapSelectorActivity.setMapTranslationPoint(_translationPoint);
        _currentMapRect.set(getTransformedMapRect(_translationPoint, _scaleFactor));
    }

    /**
     * sets the maps scale based on the scale parameter, then sets the maps current rect to be used.
     * @param scale the scale to be set.
     */
    private void setScale(float scale){
        // Clamps to the range from _minZoom to MAX_ZOOM. The clamped value, not the argument, is
        // saved and used to pick the grid.
        if(scale < _minZoom){_scaleFactor = _minZoom; }
        else if (scale > MAX_ZOOM){_scaleFactor = MAX_ZOOM; }
        else{_scaleFactor = scale;}

        MapsMapSelectorActivity.setMapScaleFactor(_scaleFactor);
        setGridBasedOnScale();
        _currentMapRect.set(getTransformedMapRect(_translationPoint, _scaleFactor));
    }

    /**
     *
     * @return the maps current scaling factor
     */
    public float getScaleFactor(){
        return _scaleFactor;
    }

	/**
	 * Sets the current MapGrid based on the scale of the map
	 */
	private void setGridBasedOnScale()
	{
		// Scale 0.5 and above uses key 0, 0.25 up to 0.5 key 1, and below 0.25 key 2; e.g. 0.3
		// selects the grid at key 1.
		if( _scaleFactor >= .5 )
			_currentGrid = _gridTable.get(KEY_5);
		else if( _scaleFactor >= .25 )
			_currentGrid = _gridTable.get(KEY_25);
		else // 0-25% scale
			_currentGrid = _gridTable.get(KEY_0);
	}

	/**
	 * Centers the map on the user's location, or offers to open google maps when the user is off the map.
	 */
	public void OnFindMeClick()
	{
        // Lets bounceMap pull the map back inside the screen after centering.
        _bounceMap = true;
        if( _locationPin != null &&  _locationPin.getOriginPoint() != null )
		{
			MapsAnalytics.findMe(MosaicAnalyticsUtil.get(_mapActivity));

			boolean inBounds = MapUtil.isInBounds( _config, _locationPin.getLat(), _locationPin.getLon() );

			if( inBounds )
			{
				_gl.glTranslatef(Math.abs(_translationPoint.x), Math.abs(_translationPoint.y), 0.0f);

				// Negating the location's map point puts it at the screen center at any scale.
				setTranslation(-_locationPin.getOriginPoint().x, -_locationPin.getOriginPoint().y);
			}
			else
            {
				DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which)
                                                        {
                                                            //ask if they want to launch google maps
                                                            String geoUriString = "geo:" + _locationPin.getLat() + "," +  _locationPin.getLon() + "?z=" + 17;
                                                            // A geo URI with the user's position and a zoom
                                                            // level of 17, opened by whatever app handles
                                                            // ACTION_VIEW for geo URIs.
                                                            Uri geoUri = Uri.parse(geoUriString);
                                                            Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
                                                            _mapActivity.startActivity(mapCall);
                                                            dialog.dismiss();
                                                        }
                                                     };

				DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which)
                                                        {
                                                            dialog.dismiss();
                                                        }
                                                    };

				BbAlertDialog alertDialog = new BbAlertDialog( _mapActivity, R.string.off_campus_map,
                                        TCR.getString("use_google_maps", R.string.use_google_maps),
                                        true,
                                        TCR.getString("yes",R.string.yes), positiveListener,
                                        TCR.getString("no",R.string.no), negativeListener);

				alertDialog.show();
        }
		}
	}


    /**
	 * Selects the pin under the tap, cycling through nearby pins on repeated taps.
	 * @param event A MotionEvent containing the x and y coordinates of the tap
	 */
    public void singleTapMap(final MotionEvent event)
	{
		// Taps during a pinch are ignored; pinchGestureDetected stays set until the next
		// first-finger down.
		if( !_secondPointerDown && !pinchGestureDetected )
		{
			if (_pins != null && _pins.size() > 0)
			{
				RectF _pinBounds;
				float length = PinTexture.getScaleSize();
				Iterator<PinObject> pinIterator = _pins.iterator();
				PinObject p;

				while (pinIterator.hasNext())
				{
					p = pinIterator.next();
					// Pins are tested in _pins order and the first whose device rect holds the tap
					// wins.
					_pinBounds = p.getPinRectDeviceCoords(_translationPoint, _scaleFactor);

					//stop if we intersect a the bounds rectangle of a pin
					_pinClicked = _pinBounds.contains(event.getX(), event.getY());

					//handle the click of the initial proximity pin
					if ( _pinClicked && _initialProximityPin != p)
					{
						// Center of the tapped pin, taking the pin texture size as the rect's
						// width and height.
						_proximityPinCenter.set(_pinBounds.left + (length / 2), _pinBounds.top + (length / 2));

						float x1 = _proximityPinCenter.x - PROXIMITY_BOUND_LENGTH;
						float y1 = _proximityPinCenter.y - PROXIMITY_BOUND_LENGTH;
						float x2 = _proximityPinCenter.x + PROXIMITY_BOUND_LENGTH;
						float y2 = _proximityPinCenter.y + PROXIMITY_BOUND_LENGTH;

						// Every pin whose rect touches this square, the tapped pin included, joins
						// the cycle list.
						RectF _pinProximityBounds = new RectF(x1, y1, x2, y2);
						_initialProximityPin = p;

						//find pins near this pin
						_proximatePinsList.clear();
						_proximityPinIndex = 0;
						// The outer iterator is replaced here, but the break below leaves the loop
						// before it is used again.
						pinIterator = _pins.iterator();

						while (pinIterator.hasNext())
						{
							PinObject proxPin = pinIterator.next();
							_pinBounds = proxPin.getPinRectDeviceCoords(_translationPoint, _scaleFactor);
							//stop if we intersect a the bounds rectangle of a pin
							if (RectF.intersects(_pinProximityBounds, _pinBounds))
								_proximatePinsList.add(proxPin);
						}

                        setSelectedMapPoint(p);
                        displayPinName(p);
						break;
					}
					else if( _pinClicked && _initialProximityPin == p ) //else if the initial pin has already been selected
					{
						// Further taps on the same pin step through the nearby pins, wrapping to
						// the first after the last.
						if (_proximityPinIndex > _proximatePinsList.size() - 1)
							_proximityPinIndex = 0;

						PinObject proxPin = _proximatePinsList.get(_proximityPinIndex);
						setSelectedMapPoint(proxPin);
                        displayPinName(proxPin);
						_proximityPinIndex++;
						break;
					}
				}

				// _pinClicked holds the result for the last pin tested, so it is false only when
				// no pin contained the tap. A tap on empty map clears the selection and the cycle.
				if( !_pinClicked )
				{
                    _container.setBubbleVisibility(false);
					setSelectedMapPoint((PinObject)null);
					_proximityPinIndex = 0;
					_initialProximityPin = null;
				}

			} // end of if statement to check for pins

 		} /// end of if statement to check for !_secondPointerDown
	}

	/**
	 * Starts flinging the map with the given velocity
	 * @param velocityX velocity of the scroll
	 * @param velocityY velocity of the scroll
	 */
	public void flingMap(float velocityX, float velocityY)
	{
		if( !_secondPointerDown && !pinchGestureDetected )
		{
            _flingCounter = 1.0f;
			// Velocity is divided by 50 and converted to map units by dividing by the scale; e.g.
			// 2500 px/s at scale 2 gives 25 per frame before decay.
			_velocityX = (velocityX / 50f) * (1f / _scaleFactor);
			_velocityY = (velocityY / 50f) * (1f / _scaleFactor);
            _flingMap = true;
		}
	}

    private void doFlingMap(){
        // The counter drops by 0.04 per frame, so a fling lasts about 25 frames with steps
        // shrinking linearly; the total move is about 12 times the initial step.
        _flingCounter -= 0.04f;
        if(_flingCounter > 0f){
            float progressX = (_flingCounter * _velocityX);
            float progressY = (_flingCounter * _velocityY);
            setTranslation(_translationPoint.x + progressX, _translationPoint.y + progressY);

        }
        else{
            _flingMap = false;
        }

    }


    /**
	 * Zooms the map and centers it on the tapped point
	 * @param e MotionEvent containing the x and y coordinates of the tap
	 */
    public void doubleTapMap(MotionEvent e)
	{
		// - prevent multitouch breaking out of pinchzoom mode
		// - don't double tap if the map is invisible to the screen
        if( !_secondPointerDown &&!pinchGestureDetected && _currentMapRect.contains(e.getX(), e.getY()))
		{
            zoomInAndCenterPoint(new PointF(e.getX(),e.getY()),true);
		}
	}

    /**
     * Each frame moves the remaining distance over the remaining frames, so the motion is linear
     * and reaches the target after MAX_FRAMES frames, subject to setScale's clamp.
     */
    private void ZoomAndCenter(){
        if(_zoomToCenterFrames == 0){
            _zoomToCenter = false;
        }
        else{
            float halfDistance = 0;

            // When zooming out to the minimum, only the scale animates and the translation is left
            // to bounceMap.
            if(_doubleTapScaleTarget >= _minZoom + .1f){
                float transX = (_doubleTapTranslationTarget.x - _translationPoint.x) / _zoomToCenterFrames;
                float transY = (_doubleTapTranslationTarget.y - _translationPoint.y) / _zoomToCenterFrames;
                setTranslation( _translationPoint.x + transX,  _translationPoint.y + transY);
            }

            halfDistance = (_doubleTapScaleTarget - _scaleFactor) / _zoomToCenterFrames;
            setScale(_scaleFactor + halfDistance);
            _zoomToCenterFrames--;

        }
    }

    private void zoomInAndCenterPoint( PointF centerZoomPoint, boolean screenDoubleTapped){
        zoomInAndCenterPoint(centerZoomPoint, screenDoubleTapped, false , 0);
    }

    /**
     * Starts a zoom-and-center toward a target scale and a translation that brings centerZoomPoint
     * to the screen center; draw() runs it frame by frame.
     */
    private void zoomInAndCenterPoint( PointF centerZoomPoint, boolean screenDoubleTapped, boolean overrideScale, float overrideScaleTarget){

        if(overrideScale)
        {
            _doubleTapScaleTarget = overrideScaleTarget;
            _doubleTapZoomDistance = _doubleTapScaleTarget - _scaleFactor;
        }
        else if(screenDoubleTapped)
        {
            // Double tap steps: at 0.9 or above zoom out to _minZoom; otherwise go halfway to 1.0,
            // and a tap at exactly that halfway scale goes to 1.0. E.g. 0.4, then 0.7, then 1.0,
            // then _minZoom.
            if( _scaleFactor>=.9f ){
                _doubleTapZoomDistance = _minZoom  - _scaleFactor;
                _doubleTapScaleTarget = _minZoom;
            }
            else if(_scaleFactor == _doubleTapHalfDistance )
                _doubleTapScaleTarget = 1.0f;
            else{
                _doubleTapZoomDistance = (1f -_scaleFactor)/2;
                _doubleTapScaleTarget = _doubleTapZoomDistance + _scaleFactor;
                _doubleTapHalfDistance = _doubleTapScaleTarget;
            }

        }
        else
        {
            // Callers that are not double taps zoom to scale 1.
            _doubleTapZoomDistance = 1f -_scaleFactor;
            _doubleTapScaleTarget = 1.0f;
        }


        // Offset from the point to the screen center in map units at the current scale. Scaling
        // happens about the screen center, so the point stays centered at the target scale too.
        float totalTransX = ((_screenCenterPoint.x - centerZoomPoint.x)/ _scaleFactor);
        float totalTransY = ((_screenCenterPoint.y - centerZoomPoint.y)/ _scaleFactor);
        _doubleTapTranslationTarget.set(_translationPoint.x + totalTransX, _translationPoint.y  + totalTransY);

        // The map rect the target would produce, used to keep the map edges from leaving a gap on
        // screen.
        RectF futureRect = getTransformedMapRect(_doubleTapTranslationTarget,_doubleTapScaleTarget);

        float newTotalTranX = 0;
        float newTotalTranY = 0;

        // Gaps are converted to map units at the target scale. When both opposite edges leave
        // gaps, the later check wins: left over right, bottom over top.
        if(futureRect.right < _screenRect.right){newTotalTranX  = ((_screenRect.right - futureRect.right)/ _doubleTapScaleTarget); }
        if(futureRect.left > _screenRect.left){newTotalTranX  = ((_screenRect.left - futureRect.left)/ _doubleTapScaleTarget); }
        if(futureRect.top > _screenRect.top){newTotalTranY  = ((_screenRect.top - futureRect.top)/ _doubleTapScaleTarget); }
        if(futureRect.bottom < _screenRect.bottom){newTotalTranY  = ((_screenRect.bottom - futureRect.bottom)/ _doubleTapScaleTarget); }
        _doubleTapTranslationTarget.set(_doubleTapTranslationTarget.x + newTotalTranX,_doubleTapTranslationTarget.y + newTotalTranY);

        // Restarts the animation even if one is running.
        _zoomToCenterFrames = MAX_FRAMES;
        _zoomToCenter = true;
    }


    /**
     * Scrolls the map by the distance traveled.
     * @param distanceX the scroll distance in the x direction
     * @param distanceY the scroll distance in the y direction
     */
    public void scrollMap(MotionEvent m1, MotionEvent m2, float distanceX, float distanceY)
	{
        // A scroll stops any zoom-and-center. Finger distance is converted to map units, so a
        // 100-pixel drag at scale 2 moves the translation by 50.
        if(!_secondPointerDown && !pinchGestureDetected){
            _zoomToCenter = false;
            setTranslation( _translationPoint.x - (distanceX / _scaleFactor) , _translationPoint.y - (distanceY / _scaleFactor));
        }
    }

	/**
	 * Returns true is a second pointer is down on the screen
	 * @return boolean if a second pointer is down
	 */
	public boolean isSecondPointerDown()
	{
		return _secondPointerDown;
	}

	/**
	 * Handles touch events on the map.  This can mean zooming in and out with the pinch zoom.
	 * @param event A MotionEvent to parse
	 */
	public void onTouchEvent(MotionEvent event)
	{
		try
		{
			//This handles the pinch zoom functionality
			int eventAction = event.getAction();
			// ACTION_MASK strips the pointer index so multi-touch actions match the cases below.
			int maskedEventAction = eventAction & MotionEvent.ACTION_MASK;

			switch (maskedEventAction)
			{
				case MotionEvent.ACTION_DOWN:
                    // Bounce and fling stop while a finger is down so they do not fight the drag.
                    _bounceMap=false;
                    _flingMap=false;
                    //we set this here because we don't want the the pinch gesture voided when the user is moving their finger.
                    pinchGestureDetected = false;

                    break;
				case MotionEvent.ACTION_POINTER_DOWN:
                    pinchGestureDetected = true;
					_secondPointerDown = true;
					_oldDist = spacing(event);
					break;
				case MotionEvent.ACTION_UP:
                {
                    // A fling started at the end of a pinch is cancelled.
                    if(pinchGestureDetected){
                        _flingCounter = 0.0f;
                        _flingMap = false;
                    }

                    _bounceMap = true;
                }break;
				case MotionEvent.ACTION_POINTER_UP:
                    _bounceMap = true;
                    // After a pinch the remaining finger still cannot scroll, fling or tap,
                    // because pinchGestureDetected stays set.
                    _secondPointerDown = false;
					break;
				case MotionEvent.ACTION_MOVE:

					if (_secondPointerDown)
					{
                        _zoomToCenter = false;
						// Skips a zero starting distance, which would divide by zero.
						if (_oldDist != 0)
						{
							float newDist = spacing(event);
							// Ratio of finger spacing since the last move, e.g. 200 to 220 pixels
							// gives 1.1. A change that would leave the zoom range is not applied,
							// but _oldDist still moves on.
							float scale = (newDist / _oldDist);
                            float tempScale = _scaleFactor;
                            if(tempScale * scale >= _minZoom && tempScale * scale <=  MAX_ZOOM  ){
                                tempScale = tempScale * scale;
                            }
                            _oldDist = newDist;
                            setScale( tempScale);

						} // end of if statement to check oldDist != 0

					}

					break;
			}
		}
		catch (Exception e)
		{
			Logr.error("Unable to handle touch event", e);
       	}
    }

	/**
	 * Draws the map, its pins, and the user's location.
	 */
	public void draw()
	{
		// Nothing is drawn until setUpMapGrid has picked a grid.
		if (_currentGrid != null)
		{
			try
			{
                // Animations run first so the matrix below uses this frame's scale and
                // translation.
                if(_bounceMap)
                    bounceMap();

                if(_flingMap)
                    doFlingMap();

                if(_zoomToCenter)
                    ZoomAndCenter();

				//This does the translate offset calculations
				_gl.glTranslatef(_screenCenterPoint.x  , _screenCenterPoint.y , 0.0f);
				// This matrix matches MapToDevicePoint: screen center plus (translation + point)
				// times scale.
				_gl.glScalef(   _scaleFactor, _scaleFactor, 1.0f);
				_gl.glTranslatef(   _translationPoint.x, _translationPoint.y, 0.0f );

				//Push the current matrix render mode to account for different sized grid squares
				_gl.glPushMatrix();
				// Grid tiles are scaled up to map units; the push and pop keep that adjustment off
				// the location pin and the pins.
				_gl.glScalef(_currentGrid.getScaleAdjustment(), _currentGrid.getScaleAdjustment(), 1.0f);
				_currentGrid.draw(_scaleFactor, _translationPoint);
				_gl.glPopMatrix();

				// check to see if the _locationPin is null b/c we need to create it
				if (_locationPin == null && _userLocation != null)
					setUserLocation(_userLocation);

				//now draw the location pin above the grid
				if (_locationPin != null && MapUtil.isInBounds(_config, _locationPin.getLat(), _locationPin.getLon()) )
				{
					// The location pin is built above when a location arrived before the map was
					// ready.
					_locationPin.draw(_scaleFactor);

					_accuracyTexture.draw(_locationPin.getOriginPoint());
				}

			}
			catch (Exception e)
			{
				Logr.error("Draw Error", e);
			}

			// Held while drawing and while handling a new search, so a pin list still being built
			// is never seen half done.
			synchronized (_pins)
			{
                //we draw the pins one by one
                if( _pins != null && _pins.size() > 0 )
                    for(PinObject pin : _pins)
                    {
                        if( pin.isInBounds() )
                            pin.draw(_scaleFactor);
					}

                //we are only concerned with centering the map when a pin has a focus pin set which happens in a map search
				if(_selectedPin != null && _centerSelectedPin && !_newSearch)
				{
					// Cleared first so the centering happens once per request.
					_centerSelectedPin = false;
                    PointF mapPoint = new PointF(_selectedPin.getDrawOriginPoint().x, _selectedPin.getDrawOriginPoint().y);
					PointF devicePoint = MapToDevicePoint(_translationPoint, mapPoint, _scaleFactor);
                    zoomInAndCenterPoint(devicePoint,false);
                    displayPinName(_selectedPin);
				}
                else if ( _pins.size() == 1 && _newSearch )  //zoom and center with 1 result
                {
                    // A single in-bounds result is selected and zoomed to at scale 1; one outside
                    // the map bounds instead clears the map and offers the off-campus map on the
                    // UI thread.
                    final PinObject resultPin = _pins.get(0);
                    boolean inBounds = MapUtil.isInBounds(_config, resultPin.getLat(), resultPin.getLon() );

                    if( inBounds )
                    {
                        setSelectedMapPoint(resultPin);
						PointF mapPoint = new PointF(_selectedPin.getDrawOriginPoint().x, _selectedPin.getDrawOriginPoint().y);
                        PointF devicePoint = MapToDevicePoint(_translationPoint, mapPoint, _scaleFactor);
                        zoomInAndCenterPoint(devicePoint,false);
                        displayPinName(resultPin);
                    }
                    else
                    {
                    	_mapActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// The map is cleared before the dialog shows, so resultPin is
								// still held only by this closure.
								Map.clearMap();
								
								DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface d, int id)
									{
										d.dismiss();

										_mapActivity.clearMapPoints();

										//start new intent for the Off Campus Map
										Intent mapCall = new Intent(_mapActivity, MapsOutOfBoundsActivity.class);

										mapCall.putExtra("SEARCH_URI", BuildingListProvider.createIntentUri(resultPin.getMapPoint().getType(), resultPin.getMapPoint().getName()));
										mapCall.putExtra("MAP_TYPE", 0);
										mapCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

										_mapActivity.startActivity(mapCall);
									}
								};
								
								DialogInterface.OnClickListener negativeButtonListener = new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface d, int id)
									{
										Map.clearMap();
										d.dismiss();
										return;
									}
								};
								
								BbAlertDialog alertDialog = new BbAlertDialog( _mapActivity,
								                                               R.string.off_campus_map,
								                                               TCR.getString("building_out_of_map_bounds",R.string.building_out_of_map_bounds),
								                                               true, R.string.yes, positiveButtonListener, R.string.no, negativeButtonListener);
								
								//update the navigation
								_mapActivity.updateNavigation( 0, true );
                                
								//show the alert
								alertDialog.show();
							}
						});
                        
                    }

                    //reset the newSearch conditional to false after performing the zoom and center
                    _newSearch = false;

                }
				else if ( _pins.size() > 1 && _newSearch ) // else we have a search
				{
                    // Union of the in-bounds pin origins. It starts as a 1 by 1 rect, so its width
                    // and height are never zero in the division below.
                    RectF union = null;

					for( PinObject pin: _pins )
                    {
                        boolean inBounds = MapUtil.isInBounds( _config, pin.getLat(), pin.getLon() );

						if( union == null && inBounds )
						{
                            union = new RectF( pin.getDrawOriginPoint().x, pin.getDrawOriginPoint().y,
                                                pin.getDrawOriginPoint().x+1, pin.getDrawOriginPoint().y+1 );
						}
						else if ( union!= null && inBounds )
                            union.union(pin.getDrawOriginPoint().x, pin.getDrawOriginPoint().y);
					}

                    //if we found the union,
                    if( union != null ) {
                        //determine the scale factor of the points based on the screen width
                        float newScale = Math.min( _screenRect.width() / union.width(), _screenRect.height() / union.height() );
                        //How much padding we want around the points
                        newScale = newScale -.075f; //this is padding for all 4 sides

                        // E.g. a 1080 by 1920 screen and a 1800 by 1200 union give min(0.6, 1.6) =
                        // 0.6, less 0.075 = 0.525; setScale clamps it during the animation.
                        PointF mapPoint = new PointF(union.centerX(), union.centerY());

                        PointF devicePoint = MapToDevicePoint(_translationPoint, mapPoint , _scaleFactor);

                        zoomInAndCenterPoint(devicePoint,false,true, newScale);

                        //we make the initial pin the selected pin and show the name..
                        setSelectedMapPoint(_pins.get(0));
                        displayPinName(_pins.get(0));
                    }

                    //reset the newSearch conditional to false after performing the zoom and center
                    _newSearch = false;
                }
                else if ( _container.getBubbleVisibility() )
                {
                    // Repositions the open bubble each frame so it follows the selected pin as the
                    // map moves.
                    displayPinName(_selectedPin);
                }

			}// end of synch object
		} // end of if _currentGrid != null
    }

    /**
     * Anchors the bubble at the top center of the pin's device rect. The posted runnable is one
     * shared instance that reads _bubblePoint and _selectedPin when it runs, so the name shown is
     * the selected pin's, which may differ from pin.
     */
    private void displayPinName( PinObject pin )
    {
        if(pin != null && _currentGrid != null){
            RectF rect = pin.getPinRectDeviceCoords(_translationPoint, _scaleFactor);
            _bubblePoint.set((int)rect.centerX(), (int)rect.top);
            _mapActivity.runOnUiThread(NameBubbleUIRunnable.getBubbleRunnable());
        }
    }
	//PUBLIC STATIC METHODS

	/**
	 * This method translates a point on the map to a point on the device coordinates
	 * @param translation point to translate
	 * @param point point to translate
	 * @param scaleFactor scale factor of the graphics context to translate from
	 * @return Pointf of the new location on the device coordinates
	 */
	public static PointF MapToDevicePoint( PointF translation, PointF point, float scaleFactor )
	{
		// E.g. on a 1080 by 1920 screen, translation (-500, -800), point (600, 900) and scale 2
		// give (740, 1160).
		float x = _screenWidth  / 2f + (translation.x + point.x ) * scaleFactor;
		float y = _screenHeight / 2f + (translation.y + point.y ) * scaleFactor;

		return new PointF( x, y );
	}

	/**
	 * This method converts the users location in lat/long to map coordinates then sets the position of _locationPin
	 * which is used for drawing their current location on the map.
	 * @param loc Location object representing the Lat/Lon of the users current location.
	 */
	public static void setUserLocation(Location loc)
	{
		 if(loc == null)
		 {
			 Logr.error("Trying to set location, but loc is null!");
		 }
		 else
		 {
			 // The location is kept even when the map is not ready; draw() builds the pin from it
			 // later.
			 _userLocation = loc;
			 
			 if( _config != null && _gl != null && _view != null && _mapActivity != null )
			 {
				double lon = loc.getLongitude();
				double lat = loc.getLatitude();

	       		//here we must set the location since it is all in relation to the current map
	       		float x = Geocode.getXValue ( lon,
	       		                              _config.getCustomMapParameters().getTrainingParameters().getLong1(),
	       		                              _config.getCustomMapParameters().getTrainingParameters().getXFactor(),
	       		                              _config.getCustomMapParameters().getTrainingParameters().getX1()
	       		                              );
	       		//the Y value is the reverse due to the fact that 0 on Lat is the top of the map and on Y 0 is bottom
	       		float y = Geocode.getYValue ( lat,
                                              _config.getCustomMapParameters().getTrainingParameters().getRFactor(),
                                              _config.getCustomMapParameters().getTrainingParameters().getLatSouth(),
                                              _config.getCustomMapParameters().getSize().getHeight()
	       		                              );

	       		PointF locationPoint  = new PointF( x, y );

	       		//if it is already null we must create a new one
				if (_locationPin == null)
				{
					_locationPin = new UserLocation(_mapActivity, _view, _gl, locationPoint );
					Logr.info("Creating location pin with lat/long: " + _locationPin.getLat() + ", " + _locationPin.getLon());
				}

				//tell the _locationPin where it is
				_locationPin.setOrigin(locationPoint);
				_locationPin.setLatLon((float)lat, (float)lon);

				//check to see if we have an accuracy
				if (loc.hasAccuracy())
					AccuracyCircleTexture.setAccuracy(loc.getAccuracy());
				else
					AccuracyCircleTexture.setAccuracy(1000.0f); // just set it to some arbitrary number for now
				}
			} // end of else loc == null
	}

	/**
	 * Acts only once a view exists; pending MapPoints are left to clearPoints.
	 */
	public static void clearPins()
	{
		if( _view != null )
		{
            _container.setBubbleVisibility(false);
            _centerSelectedPin = false;
            _zoomToCenter = false;
			_selectedPin = null;

			_pins.clear();
			
			_mapActivity.supportInvalidateOptionsMenu();
		}
	}

	/**
	 * Clears the MapPoints that are waiting to be turned into Pin Objects
	 */
	public static void clearPoints() 
	{
		_points.clear();
	}

	/**
	 * Clears all pins and points from the map
	 */
	public static void clearMap()
	{
		clearPins();
		clearPoints();
	}

	/**
	 * Checks the pins vector to see if it is populated.
	 * @return boolean true if the pins vector is populated.  False if it is not.
	 */
	public synchronized static boolean mapPopulated()
	{
		return ( _pins != null && _pins.size() > 0);
	}

	/**
	 * The setMapPoints method is called when you being a new search on the map.
	 * This method clears all the pins from the last search and then adds them to the map.
	 * @param points A Vector of MapPoints to be added to the map
	 */
	public synchronized static void setMapPoints(Vector<? extends MapPoint> points)
	{
		// Ignored until a view exists. Pins are built later on the view's thread, so _pins is
		// still empty right after this returns.
		if( _view != null )
		{
			clearMap();

			if (points != null)
				_points.addAll(points);

			// Post the pin creation to the view's thread.
			_view.post(new PinObjectCreationRunnable());
		}
	}

    /**
     * Returns the list of points on the current map
     *
     * @return Vector holding MapPoint objects on the current map
     */
	public static Vector<? extends MapPoint> getMapPoints()
	{
		// Returns the live vector, not a copy.
		return _points;
	}

	public static Vector<PinObject> getPinObjects()
	{
		// The lock is released on return; callers that iterate the returned vector must
		// synchronize on it themselves.
		synchronized( _pins )
		{
			return _pins;
		}
	}

	public static PinObject getLastKnownSelectedPinObject()
	{
		return _lastKnownSelectedPin;
	}

	public static void centerSelectedMapPoint(boolean center)
	{
		_centerSelectedPin = center;
	}

	/**
	 * Null clears the selection but keeps _lastKnownSelectedPin.
	 */
	public static void setSelectedMapPoint(PinObject pin)
	{
		_selectedPin = pin;

		//if it is not null then we keep track of it as the last known selected pin
		if( _selectedPin != null )
		{
			_lastKnownSelectedPin = _selectedPin;
		}
	}

	/**
	 * Matches by name and takes the first pin with that name. If none matches, the selection stays
	 * as it was.
	 */
	public static void setSelectedMapPoint(MapPoint pin)
	{
		if ( pin != null )
		{
			Iterator<PinObject> i =  _pins.iterator();
			PinObject p;

			while( i.hasNext() )
			{
				p = i.next();
				if( p.getMapPoint().getName().equals( pin.getName() ) )
				{
					_selectedPin = p;
					_lastKnownSelectedPin = _selectedPin;
					return;
				}
			}
		}
		else
		{
			_selectedPin = null;
		}

	}

	/**
	 * getter method for the selected PinObject pin
	 */
	public static MapPoint getSelectedMapPoint()
	{
		// Requires a selected pin.
		return _selectedPin.getMapPoint();
	}

	public static PinObject getSelectedPinObject()
	{
		return _selectedPin;
	}


    /**
     * Turns the pending MapPoints into pins with the same geocoding as the user location, then
     * flags a new search for draw().
     */
    private static class PinObjectCreationRunnable implements Runnable
	{
        private PinObject _p = null;

        PinObjectCreationRunnable()
		{
		}

		@Override
		public void run()
		{
            //only create the pins once the map has been set up
			if(_mapActivity != null || _view != null || _gl != null)
			{
				synchronized( _pins )
				{
					for(MapPoint point : _points)
					{
                            float x = Geocode.getXValue ( point.getLon(),
                                    _config.getCustomMapParameters().getTrainingParameters().getLong1(),
                                    _config.getCustomMapParameters().getTrainingParameters().getXFactor(),
                                    _config.getCustomMapParameters().getTrainingParameters().getX1()
                            );

                            float y = Geocode.getYValue ( point.getLat(),
                                    _config.getCustomMapParameters().getTrainingParameters().getRFactor(),
                                    _config.getCustomMapParameters().getTrainingParameters().getLatSouth(),
                                    _config.getCustomMapParameters().getSize().getHeight()
                            );

                            _p = new PinObject(_gl, new PointF( x , y ), point, _config );

                            // _newSearch is set inside the same lock, so draw() sees the new pins
                            // and the flag together.
                            _pins.add(_p);
                        }

                    //we've just performed a search, lets flag this as a new search
                    _newSearch = true;
				}
				_mapActivity.supportInvalidateOptionsMenu();
			}
		}
	}

    /**
     * One shared instance, created on first use, is reused for every bubble update.
     */
    private static class NameBubbleUIRunnable implements Runnable
    {

        private static NameBubbleUIRunnable instance = null;

        public static NameBubbleUIRunnable getBubbleRunnable(){
            if(instance == null){
               instance= new NameBubbleUIRunnable();
            }

            return instance;

        }

        private NameBubbleUIRunnable(){}

        @Override
        public void run()
        {

            if(_bubblePoint != null)
                _container.setBubbleLocation(_bubblePoint);

            if(_selectedPin != null){
                _container.setBubbleName(_selectedPin.getMapPoint().getName());
                _container.setBubbleVisibility(true);
            }
            else{_container.setBubbleVisibility(false);}
        }
    }

    /**
     * Runs every frame while no finger is down and eases the map back to fill the screen.
     */
    private void bounceMap(){

        float targetX;
        float currentX;

        // A map narrower than the screen is centered: its left edge goes to half the free width,
        // e.g. a 1080 screen and an 800-wide map give 140.
        if(_currentMapRect.width() < _screenRect.width()){
            targetX = (_currentMapRect.left + (_screenRect.right-_currentMapRect.right))/2 + _screenRect.left;
            currentX = _currentMapRect.left;
        }
        else if(_currentMapRect.left > _screenRect.left){
            // Otherwise a gap at the left pulls the left edge to the screen edge, and a gap at the
            // right pulls the right edge; with no gap nothing moves.
            targetX  = _screenRect.left;
            currentX = _currentMapRect.left;
        }
        else if(_currentMapRect.right < _screenRect.right){
            targetX  = _screenRect.right;
            currentX = _currentMapRect.right;
        }
        else{
            targetX  = _currentMapRect.left;
            currentX = _currentMapRect.left;
        }


        //y coordinate
        float targetY;
        float currentY;

        if(_currentMapRect.height() < _screenRect.height()){
            targetY  = (_currentMapRect.top  + (_screenRect.bottom-_currentMapRect.bottom))/2 + _screenRect.top;
            currentY = _currentMapRect.top;
        }
        else if(_currentMapRect.top > _screenRect.top){
            targetY  = _screenRect.top;
            currentY = _currentMapRect.top;
        }
        else if(_currentMapRect.bottom < _screenRect.bottom){
            targetY  = _screenRect.bottom;
            currentY = _currentMapRect.bottom;
        }
        else{
            targetY  = _currentMapRect.top;
            currentY = _currentMapRect.top;
        }

        // The device gap is converted to map units and a quarter of it is moved each frame: a
        // 100-pixel gap at scale 0.5 moves the translation by 50.
        float progressX = (targetX-currentX) *(1f/ _scaleFactor) *.25f;
        float progressY= (targetY-currentY) *(1f/ _scaleFactor) *.25f;
        setTranslation( _translationPoint.x + progressX,  _translationPoint.y + progressY);
    }
}
