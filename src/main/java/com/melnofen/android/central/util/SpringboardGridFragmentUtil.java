package com.melnofen.android.central.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnofen.android.central.R;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.localytics.LocalyticsActivityInterface;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.DialogUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalytics;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Static helpers only; the private constructor below keeps the class from being instantiated.
 */
public final class SpringboardGridFragmentUtil
{
    private SpringboardGridFragmentUtil()
    {
    }

    /**
     * User just clicked a module in springboard grid. Launch the activity!
     */

    public static void launchModule(Module sbBean, Activity activity, boolean _isShortcutRequest)
    {
        // The cast assumes the application's prefs object is a MosaicAndroidPrefs. Any other type
        // throws ClassCastException.
        MosaicAndroidPrefs _prefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
        boolean _hasOptInDialogBeenDisplayed = _prefs.hasOptInDialogBeenDisplayed();

        // Analytics and Localytics events are recorded only after the opt-in dialog has been
        // shown. Launching the module does not depend on this.
        if (_hasOptInDialogBeenDisplayed)
        {
            // opt-in dialog has been displayed, enable records
            MosaicAnalytics.moduleLoad(MosaicAnalyticsUtil.get(activity), sbBean.getInternalHandle());
            // Look this up after moduleLoad, because that call runs first for the same handle.
            String moduleStartKey = (String) MosaicAnalytics._moduleStartKeys.get(sbBean.getInternalHandle());

            // Localytics events are tagged only for activities implementing the interface. Other
            // activities still launch the module.
            if (activity instanceof LocalyticsActivityInterface)
            {
                HashMap<String, String> sessionValues = new HashMap<>();
                sessionValues.put("Module", sbBean.getInternalHandle());
                MosaicLocalyticsUtil.tagEvent(activity, "Module Was Selected",
                        sessionValues); // internal session value collection
                // Some modules have no start key, so the external event is skipped for them.
                if (StringUtil.isNotEmpty(moduleStartKey))
                {
                    MosaicLocalyticsUtil.tagEvent(activity, moduleStartKey); // external session value collection
                }

            }
        }

        Intent moduleIntentToCall = sbBean.getIntent();
        // For a shortcut request, nothing is launched. The module intent, label and icon are
        // packed as shortcut extras, returned as the activity result, and the activity finishes.
        if (_isShortcutRequest)
        {
            Intent result = new Intent();
            result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, moduleIntentToCall);
            result.putExtra(Intent.EXTRA_SHORTCUT_NAME, sbBean.getLabelStr(activity));
            int ref = sbBean.getImageRef();
            Intent.ShortcutIconResource imgId = Intent.ShortcutIconResource.fromContext(activity, ref);
            result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, imgId);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
        else
        {
            // alert logic
            String dialogText = "";
            String dialogAcceptLabel = "";
            String dialogDeclineLabel = "";
            boolean hasAlert;
            if (sbBean.containsConfiguration("moduleHasStartupAlert"))
            {
                // The configuration value must be a Boolean. A null value fails on unboxing, and
                // any other type fails on the cast.
                hasAlert = (Boolean) sbBean
                        .getModuleConfiguration("moduleHasStartupAlert");
            }
            else
            {
                hasAlert = false;
            }

            if (hasAlert)
            {
                dialogText = activity.getString(sbBean
                        .getDialogText());
                dialogAcceptLabel = activity.getString(sbBean
                        .getDialogAcceptLabel());
                dialogDeclineLabel = activity.getString(sbBean
                        .getDialogDeclineLabel());
            }
            // dialogText is only non-empty when the module has a startup alert and its string
            // resource resolves to text.
            if (StringUtil.isNotEmpty(dialogText))
            {
                // The intent goes to the dialog instead of being started here.
                DialogUtil.showTwoButtonAlertDialog(activity, dialogText, dialogAcceptLabel,
                                                    dialogDeclineLabel,
                                                    moduleIntentToCall);
            }
            else if (moduleIntentToCall != null)
            {
                activity.startActivity(moduleIntentToCall);
            }
            else
            {
                // Nothing is launched for a module without an intent; only the error is logged.
                Logr.error("Error: intent was null for bean " + sbBean.toString());
            }
        }
    }

    /**
     * @param context - The context from which to retrieve resources
     * @param iconId - The id of the drawable that has the icon defined on a transparent canvas
     */
    public static StateListDrawable createSelector(Context context, int iconId)
    {
        Drawable iconItself = context.getResources().getDrawable(iconId);
        // The resource must be a decodable bitmap. BitmapFactory returns null for other drawables,
        // such as XML, and getHeight below would then throw.
        Bitmap iconItselfBitmap = BitmapFactory.decodeResource(context.getResources(), iconId);

        // create a bitmap the size of the original icon and a canvas drawing into it
        int height = iconItselfBitmap.getHeight();
        int width = iconItselfBitmap.getWidth();
        Bitmap iconColorGrayedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(iconColorGrayedBitmap);

        // make a paint, color matrix, and filter
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0.3 keeps 30% of the colour, leaving a mostly grey copy.
        colorMatrix.setSaturation(0.3f);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(iconItselfBitmap, 0, 0, paint);


        // Each RGB channel becomes 255 minus itself while alpha is kept. For example, red 200
        // becomes 55, and transparent pixels stay transparent.
        ColorMatrix colorInvertedMatrix = new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0,  0, 1,   0});
        ColorFilter colorInvertedFilter = new ColorMatrixColorFilter(colorInvertedMatrix);
        Bitmap invertedBitmap = Bitmap.createBitmap(iconItselfBitmap.getWidth(), iconItselfBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas invertedCanvas = new Canvas(invertedBitmap);
        Paint invertedPaint = new Paint();
        invertedPaint.setColorFilter(colorInvertedFilter);
        invertedCanvas.drawBitmap(iconItselfBitmap, 0, 0, invertedPaint);

        height = invertedBitmap.getHeight();
        width = invertedBitmap.getWidth();
        Bitmap iconColorInvertedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas invertedGrayCanvas = new Canvas(iconColorInvertedBitmap);
        Paint invertedGrayPaint = new Paint();
        ColorMatrix invertedGrayMatrix = new ColorMatrix();
        invertedGrayMatrix.setSaturation(0.3f);
        ColorMatrixColorFilter invertedGrayFilter = new ColorMatrixColorFilter(invertedGrayMatrix);
        invertedGrayPaint.setColorFilter(invertedGrayFilter);
        invertedGrayCanvas.drawBitmap(invertedBitmap, 0, 0, invertedGrayPaint);

        // inverted icon layer for the pressed and selected states
        BitmapDrawable iconColorInverted = new BitmapDrawable(context.getResources(), iconColorInvertedBitmap);
        // Alpha 150 of 255 is about 59% opacity.
        iconColorInverted.setAlpha(150);

        // create a bitmap drawable from that altered icon, and set an alpha level for it
        BitmapDrawable iconColorGrayed = new BitmapDrawable(context.getResources(), iconColorGrayedBitmap);
        // Alpha 200 of 255 is about 78% opacity, drawn over the inverted layer.
        iconColorGrayed.setAlpha(200);

        //make a layered drawable with the original, inverted and grayed icons
        Drawable[] layers = new Drawable[3];
        layers[0] = iconItself;
        layers[1] = iconColorInverted;
        layers[2] = iconColorGrayed;
        LayerDrawable pressedLayeredDrawable = new LayerDrawable(layers);

        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first matching entry. The enabled entry must stay last
        // because a pressed or selected view is also enabled.
        selector.addState(new int[]{android.R.attr.state_selected}, pressedLayeredDrawable);
        selector.addState(new int[]{android.R.attr.state_pressed}, pressedLayeredDrawable);
        selector.addState(new int[]{android.R.attr.state_enabled}, iconItself);
        return selector;
    }

    /**
     * This is the contract between modules and the SpringBoard's GridView.
     */
    public static class GridFragmentModuleAdapter extends BaseAdapter
    {
        /**
         * The adapter reads this list directly, so changes to it show after notifyDataSetChanged.
         */
        private List<Module> _beanz;
        private Context _context;

        public GridFragmentModuleAdapter(List<Module> apps, Activity context)
        {
            _beanz = apps;
            _context = context;
        }

        @Override
        public int getCount()
        {
            return _beanz.size();
        }

        @Override
        public Object getItem(int position)
        {
            return _beanz.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // IDs are positions, so they change when items are reordered.
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup)
        {
            // get the bean object out of the list so we know what data we're working with
            Module thisGridItem = _beanz.get(position);

            // We must remodel every time because items can be rearranged, or their contents can change.
            // Notification, completed messages etc.  Needs to be able to be messed with without teardown and setup
            // again.
            LinearLayout layout = null;


            // Recycled cells are reused only if they are LinearLayouts; anything else is inflated
            // fresh.
            if (convertView instanceof LinearLayout)
            {
                layout = (LinearLayout) convertView;
            }
            else
            {
                // Construct the view using the springboard_cell.xml layout
                LayoutInflater inflater = LayoutInflater.from(_context);

                // NULL as parent inflates the layout without attaching it to a root
                layout = (LinearLayout) inflater.inflate(R.layout.springboard_cell, null);
            }

            ImageView imgView = (ImageView) layout.findViewById(R.id.sbcell_img);
            // Only positive image refs get the pressed/selected selector. Each call decodes the
            // icon and allocates three new bitmaps.
            if (thisGridItem.getImageRef() > 0)
            {
                // r.drawable reference which is a drawable with transparent in it - need to do a drawable selector to add pressed state

                StateListDrawable selector = SpringboardGridFragmentUtil.createSelector(_context, thisGridItem.getImageRef());

                imgView.setImageDrawable(selector);
            }
            else
            {
                imgView.setImageResource(thisGridItem.getImageRef());
            }


            TextView textView = (TextView) layout.findViewById(R.id.sbcell_txt);
            String label = thisGridItem.getLabelStr(_context);
            textView.setText(label);

            return layout;
        }
    }
	/**
     * Launches an Intent with the data in a {@link Module}
     * 
     */
	public static class GridFragmentOnClickListener implements AdapterView.OnItemClickListener
	{

		/**
		 * The adapter is read from the grid at click time, so a replaced adapter is used.
		 */
		private GridView _gridView;
		private boolean _isShortcutRequest;
		private Activity _activity;

		public GridFragmentOnClickListener(Activity context, GridView grid, boolean shortcutRequest)
		{
			_gridView = grid;
			_isShortcutRequest = shortcutRequest;
			_activity = context;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			// Make sure we didn't click a position outside of the range of the adapter's items
			final Adapter adapter = _gridView.getAdapter();
			// getItem is cast to Module, so the grid's adapter must hold Modules.
			if (position < adapter.getCount())
			{
				Module sbBean = (Module) adapter.getItem(position);
                SpringboardGridFragmentUtil.launchModule(sbBean, _activity, _isShortcutRequest);
			}
		}
    }
}
