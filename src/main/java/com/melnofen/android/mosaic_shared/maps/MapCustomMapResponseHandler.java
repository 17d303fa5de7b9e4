package com.melnofen.android.mosaic_shared.maps;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.response.AbstractXmlHandler;
import com.melnofen.android.core.response.IErrorResponseHandler;
import com.melnofen.android.core.response.ResponseErrorEvent;
import com.melnofen.android.core.util.NumberUtil;

import java.util.Hashtable;

import org.xml.sax.Attributes;

/**
 * MapCustomMapResponseHandler
 * <p/>
 * XML response handler for getting the Map data.
 *
 *
 */

public class MapCustomMapResponseHandler extends AbstractXmlHandler implements IErrorResponseHandler
{
    /**
     * A single vector and a single table live for the handler's lifetime, and getResult hands both
     * out directly. Feeding this handler a second response would therefore add to the first
     * result.
     */
    private HappyVector _mpMaps = new HappyVector();
    private Hashtable<String,MapConfig> _campusMap = new Hashtable<>();
    private BeanFactory _mpMapFactory;
    private BeanFactory _mpInitialBoundsFactory;
    private BeanFactory _mpBoundsFactory;
    private BeanFactory _mpCustomMapParametersFactory;
    private BeanFactory _mpMapTrainingParametersFactory;
    private BeanFactory _mpSizeFactory;
    private BeanFactory _mpGridFactory;

    private MapConfig _currMPMap;
    private MapInitialBounds _currMPInitialBounds;
    private MapBounds _currMPBounds;
    private MapCustomMapParameters _currMPCustomMapParameters;
    private MapTrainingParameters _currMPMapTrainingParameters;
    private MapSize _currMPSize;
    private MapCustomGrid _currMPGrid;

    /**
     * These are scratch values collected from child elements before their parent closes. Each
     * flushOut method resets its group, so a later element missing a child gets zero or null
     * instead of the previous element's value.
     */
    private String _id;
    private String _name;
    private String _type;
    private float _minScale;
    private double _latitude;
    private double _longitude;
    private double _scale;
    private double _latitudeNorth;
    private double _longitudeEast;
    private double _latitudeSouth;
    private double _longitudeWest;
    private double _xFactor;
    private double _long1;
    private double _x1;
    private double _rFactor;
    private double _latSouth;
    private int _width;
    private int _height;
    private int _fileSize;

    private HappyVector _mpGrids;
    private double _mpGridScale;
    private int _mpGridRows;
    private int _mpGridColumns;
    private int _mpGridWidth;
    private int _mpGridHeight;
    private String _mpGridTileMimeType;
    private int _mpGridTileSize;
    private int _mpGridTileCount;

    /**
     * Constructor
     *
     * @param mpMapFactory the factory for generating MPMap objects
     * @param mpInitialBoundsFactory
     * @param mpBoundsFactory
     * @param mpCustomMapParametersFactory
     * @param mpMapTrainingParametersFactory
     * @param mpSizeFactory
     * @param mpGridFactory
     */
    public MapCustomMapResponseHandler (
        BeanFactory mpMapFactory,
        BeanFactory mpInitialBoundsFactory,
        BeanFactory mpBoundsFactory,
        BeanFactory mpCustomMapParametersFactory,
        BeanFactory mpMapTrainingParametersFactory,
        BeanFactory mpSizeFactory,
        BeanFactory mpGridFactory) {
        _mpMapFactory = mpMapFactory;
        _mpInitialBoundsFactory = mpInitialBoundsFactory;
        _mpBoundsFactory = mpBoundsFactory;
        _mpCustomMapParametersFactory = mpCustomMapParametersFactory;
        _mpMapTrainingParametersFactory = mpMapTrainingParametersFactory;
        _mpSizeFactory = mpSizeFactory;
        _mpGridFactory = mpGridFactory;
    }


    private void flushOutMPGridData () {
        // flush out the data
        _mpGridScale = 0;
        _mpGridRows = 0;
        _mpGridColumns = 0;
        _mpGridWidth = 0;
        _mpGridHeight = 0;
        _mpGridTileMimeType = null;
        _mpGridTileSize = 0;
        _mpGridTileCount = 0;
    }

    private void flushOutMPSizeData () {
        // flush out the data
        _width = 0;
        _height = 0;
        _fileSize = 0;
    }

    private void flushOutMPMapTrainingParametersData () {
        // flush out the data
        _xFactor = 0;
        _long1 = 0;
        _x1 = 0;
        _rFactor = 0;
        _latSouth = 0;
    }

    private void flushOutMPBoundsData () {
        // flush out the data
        _latitudeNorth = 0.0;
        _longitudeEast = 0.0;
        _latitudeSouth = 0.0;
        _longitudeWest = 0.0;
    }

    private void flushOutMPInitialBoundsData () {
        // flush out the data
        _latitude = 0.0;
        _longitude = 0.0;
        _scale = 0.0;
    }

    private void flushOutMPMapData () {
        // flush out the data
        _id = null;
        _name = null;
        _type = null;
        _minScale = 0;
    }


    /**
     * This method overrides the doStartTag method defined in the base class.
     * This method is here to handle the opening of an element.
     *
     * @param elementName the name of the element being opened
     * @param parentElementName the name of the parent element we're working in
     * @param attributes the XML attributes for the starting tag
     */
    @Override
    public void doStartTag (String elementName,
                            String parentElementName,
                            Attributes attributes)
    {
        // Each container start tag creates a fresh bean. Its fields are filled only at the
        // matching end tag, after all of its children have closed.
        if (elementName.equals("MPMap"))
        {
            _currMPMap = (MapConfig)_mpMapFactory.newBean();
        }
        else if (elementName.equals("MPInitialBounds"))
        {
            _currMPInitialBounds = (MapInitialBounds)_mpInitialBoundsFactory.newBean();
        }
        else if (elementName.equals("MPBounds"))
        {
            _currMPBounds = (MapBounds)_mpBoundsFactory.newBean();
        }
        else if (elementName.equals("MPCustomMapParameters"))
        {
            _currMPCustomMapParameters = (MapCustomMapParameters)_mpCustomMapParametersFactory.newBean();
        }
        else if (elementName.equals("MPMapTrainingParameters"))
        {
            _currMPMapTrainingParameters = (MapTrainingParameters)_mpMapTrainingParametersFactory.newBean();
        }
        else if (elementName.equals("MPSize"))
        {
            _currMPSize = (MapSize)_mpSizeFactory.newBean();
        }
        else if (elementName.equals("grids"))
        {
            // Each grids tag gets a new vector, so each parameters object keeps its own list and
            // earlier maps' lists are never appended to.
            _mpGrids = new HappyVector();
        }
        else if (elementName.equals("MPGrid"))
        {
            _currMPGrid = (MapCustomGrid)_mpGridFactory.newBean();
        }
    }


    /**
     * This method overrides doEndTag in the base class.
     * Implement this method to handle when a tag gets closed.
     *
     * @param elementName the name of the element being closed
     * @param parentElementName the name of the parent element we were working in
     * @param elementText the character data that appears first inside this element
     */
    @Override
    public void doEndTag (String elementName,
                          String parentElementName,
                          String elementText)
    {
        // Check to see if we're closing one of the map elements or closing
        // a child element of one of them.
        if (elementName.equals("MPMap"))
        {
            // Every parsed map gets zoom level 17 here; no XML element supplies it.
            _currMPMap.setAll(
                _id,
                _name,
                _type,
                _currMPInitialBounds,
                _currMPBounds,
                _minScale,
                _currMPCustomMapParameters,
                17
            );
            _mpMaps.add(_currMPMap);
            // The table is keyed by name. A later map with the same name replaces the earlier
            // entry here, but both remain in _mpMaps. A map with no name element stays out of the
            // table, since the flush leaves _name null and Hashtable refuses null keys.
            if (_name != null)
            {
                _campusMap.put(_name, _currMPMap);
            }
            // These fields are cleared after storing, so id, name, type and minScale never carry
            // into the next MPMap.
            flushOutMPMapData();
            _currMPInitialBounds = null;
            _currMPBounds = null;
            _currMPCustomMapParameters = null;
        }
        else if (elementName.equals("MPInitialBounds"))
        {
            _currMPInitialBounds.setAll(_latitude, _longitude, _scale);
            flushOutMPInitialBoundsData();
        }
        else if (elementName.equals("MPBounds"))
        {
            _currMPBounds.setAll(_latitudeNorth, _longitudeEast, _latitudeSouth, _longitudeWest);
            flushOutMPBoundsData();
        }
        else if (elementName.equals("MPCustomMapParameters"))
        {
            // The training parameters and size objects are passed by reference and cleared from
            // the handler's fields after storing. The grids vector stays until the next grids
            // start tag replaces it.
            _currMPCustomMapParameters.setAll(_currMPMapTrainingParameters, _currMPSize, _mpGrids);
            _currMPMapTrainingParameters = null;
            _currMPSize = null;
        }
        else if (elementName.equals("MPMapTrainingParameters"))
        {
            _currMPMapTrainingParameters.setAll(
                _xFactor,
                _long1,
                _x1,
                _rFactor,
                _latSouth);
            flushOutMPMapTrainingParametersData();
        }
        else if (elementName.equals("MPSize"))
        {
            _currMPSize.setAll(_width, _height, _fileSize);
            flushOutMPSizeData();
        }
        else if (elementName.equals("MPGrid"))
        {
            _currMPGrid.setAll(
                _mpGridScale,
                _mpGridRows,
                _mpGridColumns,
                _mpGridWidth,
                _mpGridHeight,
                _mpGridTileMimeType,
                _mpGridTileSize,
                _mpGridTileCount);
            _mpGrids.add(_currMPGrid);
            flushOutMPGridData();
        }

        // handle the MPMap data
        if (parentElementName.equals("MPMap"))
        {
            // Child values are matched by parent as well as by name, because several names repeat.
            // latSouth appears under MPBounds and MPMapTrainingParameters, scale under
            // MPInitialBounds and MPGrid, and width and height under MPSize and MPGrid. Container
            // end tags also reach this chain but match none of its child names.
            if (elementName.equals("id"))
            {
                _id = elementText;
            }
            else if (elementName.equals("name"))
            {
                _name = elementText;
            }
            else if (elementName.equals("type"))
            {
                _type = elementText;
            }
            else if (elementName.equals("minScale"))
            {
                // When this element is absent, minScale stays 0, because the previous flush reset
                // it.
                _minScale = NumberUtil.parseFloat(elementText);
            }
        }
        // handle the MPInitialBounds data
        else if (parentElementName.equals("MPInitialBounds"))
        {
            if (elementName.equals("lat"))
            {
                _latitude = NumberUtil.parseDouble(elementText);
            }
            else if (elementName.equals("lng"))
            {
                _longitude = NumberUtil.parseDouble(elementText);
            }
            else if (elementName.equals("scale"))
            {
                _scale = NumberUtil.parseDouble(elementText);
            }
        }
        // handle the MPBounds data
        else if (parentElementName.equals("MPBounds"))
        {
            if (elementName.equals("latNorth"))
            {
                _latitudeNorth = NumberUtil.parseDouble(elementText);
            }
            else if (elementName.equals("lngEast"))
            {
                _longitudeEast = NumberUtil.parseDouble(elementText);
            }
            else if (elementName.equals("latSouth"))
            {
                _latitudeSouth = NumberUtil.parseDouble(elementText);
            }
            else if (elementName.equals("lngWest"))
            {
                _longitudeWest = NumberUtil.parseDouble(elementText);
            }
        }
        // handle the MapTrainingParameters data
        else if (parentElementName.equals("MPMapTrainingParameters"))
        {
            if (elementName.equals("xFactor"))
            {
                _xFactor = NumberUtil.parseDouble(elementText);
            }
            else if (elementName.equals("long1"))
            {
                _long1 = NumberUtil.parseDouble(elementText);
            }
            else if (elementName.equals("x1"))
            {
                _x1 = NumberUtil.parseDouble(elementText);
            }
            else if (elementName.equals("rFactor"))
            {
                _rFactor = NumberUtil.parseDouble(elementText);
            }
            else if (elementName.equals("latSouth"))
            {
                // This latSouth belongs to the training parameters and is kept apart from the
                // MPBounds latSouth read above.
                _latSouth = NumberUtil.parseDouble(elementText);
            }
        }
        // handle the MPSize data
        else if (parentElementName.equals("MPSize"))
        {
            if (elementName.equals("width"))
            {
                _width = NumberUtil.parseInt(elementText);
            }
            else if (elementName.equals("height"))
            {
                _height = NumberUtil.parseInt(elementText);
            }
            else if (elementName.equals("fileSize"))
            {
                _fileSize = NumberUtil.parseInt(elementText);
            }
        }
        // handle the MPGrid data
        else if (parentElementName.equals("MPGrid"))
        {
            if (elementName.equals("scale"))
            {
                _mpGridScale = NumberUtil.parseDouble(elementText);
            }
            else if (elementName.equals("rows"))
            {
                _mpGridRows = NumberUtil.parseInt(elementText);
            }
            else if (elementName.equals("columns"))
            {
                _mpGridColumns = NumberUtil.parseInt(elementText);
            }
            else if (elementName.equals("width"))
            {
                _mpGridWidth = NumberUtil.parseInt(elementText);
            }
            else if (elementName.equals("height"))
            {
                _mpGridHeight = NumberUtil.parseInt(elementText);
            }
            else if (elementName.equals("tileMimeType"))
            {
                _mpGridTileMimeType = elementText;
            }
            else if (elementName.equals("tileSize"))
            {
                _mpGridTileSize = NumberUtil.parseInt(elementText);
            }
            else if (elementName.equals("tileCount"))
            {
                _mpGridTileCount = NumberUtil.parseInt(elementText);
            }
        }
    }


    /**
     * Get the object we've built up.
     *
     * @return The object we've been building up.
     */
    @Override
    public Object getResult ()
    {
        // This wraps the live vector and table, so calling it twice gives two responses that share
        // the same collections.
        return (new MapCustomMapResponse(_mpMaps, _campusMap));
    }


    /**
     * Get an error event.
     *
     * @param request the request that generated the error response
     * @param t a Throwable referring to what caused the error to occur
     */
    @Override
    public ResponseErrorEvent getErrorEvent (Object request, Throwable t)
    {
        return new MapCustomMapResponse.Error(request, t);
    }
}
