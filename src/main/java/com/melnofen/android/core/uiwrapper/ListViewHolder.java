package com.melnofen.android.core.uiwrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnofen.android.core.R;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.FileIOUtil;
import com.melnofen.android.core.util.ImageUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.core.util.TextViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Row holder. storeReferences caches the child views once per inflated row, and populateViewValues
 * fills them for each position. Items implementing LoadingImageViewObjectInterface or
 * ViewSelectorInterface get extra steps.
 */
public class ListViewHolder<E extends ViewObjectInterface>
{
    /**
     * Sentinel from getImageResource meaning the icon is a bitmap file named after the item's
     * title. It is negative, so it cannot match a real drawable ID.
     */
    public static final int RETURN_BITMAP_FROM_CACHE = -100;
    private Context _context;

    private TextView _title;
    private TextView _subtitle;
    private TextView _body;
    private TextView _date;
    private ImageView _icon;       //generally the picture on the left hand side
    private ImageView _iconTwo;
    private ImageView _loadingImageView;
    private ImageView _loadingImageViewFrame;
    
    public ListViewHolder(Context context)
    {
        _context = context;
    }

    public TextView getTitle()
    {
        return _title;
    }

    public void setTitle(TextView _title)
    {
        this._title = _title;
    }

    public void setSubtitle(TextView _subtitle)
    {
        this._subtitle = _subtitle;
    }

    public void setIcon(ImageView _icon)
    {
        this._icon = _icon;
    }

    public void setIconTwo(ImageView _iconTwo)
    {
        this._iconTwo = _iconTwo;
    }

    public void setBody(TextView _body)
    {
        this._body = _body;
    }

    public void setDate(TextView _date)
    {
        this._date = _date;
    }

    public void setLoadingImageView(ImageView loadingImageView)
    {
        this._loadingImageView = loadingImageView;
    }

    public void setLoadingImageViewFrame(ImageView loadingImageViewFrame)
    {
        this._loadingImageViewFrame = loadingImageViewFrame;
    }

    /**
     * Sets the background resource but only when given a non-zero ID. Zero indicates
     * 'do nothing'.
     *
     * @param resID The resource ID to set.
     */
    private static void safeSetBackgroundResourceID(View convertView, int resID)
    {
        // With 0, a recycled row keeps whatever background it already had.
        if (resID != 0)
        {
            convertView.setBackgroundResource(resID);
        }
    }

    /**
     * Currently does nothing with the given bitmap.
     */
    private void safeSetImageBitmap(ImageView imageView, E listItem, Bitmap image)
    {
    }

    /**
     * Checks every parameter and sets an ImageView's resource if and only if all params are valid.
     * Hides the icon if <code>resId</code> is 0 or invalid (based on <code>icon</code>, a resource
     * ID of 0 would not be very useful!
     *
     * If passed a SignViewObject, this method will attach an animation if and only if the resource
     * is the special 'loading sign' resource.
     */
    private void safeSetImageResource(ImageView imageView, E listItem, int resId)
    {
        if (imageView != null)
        {
            // An ID of 0 or below hides the view with GONE, so the row closes up instead of
            // leaving a blank gap.
            if (resId > 0)
            {
                imageView.setImageResource(resId);
                imageView.setVisibility(View.VISIBLE);

                // Only the two loading drawables get the item's rotation animation, and only for
                // SignViewObject items.
                if ((resId == R.drawable.loading_actionbar_dark || resId == R.drawable.loading_actionbar_light) && listItem instanceof SignViewObject)
                {
                    if (listItem instanceof SignViewObject)
                    {
                        SignViewObject castedSignViewObj = (SignViewObject) listItem;
                        imageView.startAnimation(castedSignViewObj.getRotationAnimation(_context));
                    }
                }
            }
            else
            {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set the background for the cell. This assumes that listItem implements ViewSelectorInterface.
     * If this listItem's icons are clickable, set the clickable selector.
     *
     * If not clickable, sets the default cell selector (this assumes that
     * ViewSelectorInterface.getSelectorCellNonClickable() returns a cell selector and not an image
     * selector.
     */
    private void setSelectorCell(View convertView, E listItem)
    {
        // The clickable selector is used only when the item is clickable and the ID is positive.
        // Otherwise the non-clickable one is used. If neither is positive, the earlier background
        // stays.
        if (((ViewSelectorInterface)listItem).isClickable() && ((ViewSelectorInterface)listItem).getSelectorCellClickable() > 0)
        {
            convertView.setBackgroundResource(((ViewSelectorInterface)listItem).getSelectorCellClickable());
        }
        else if (((ViewSelectorInterface)listItem).getSelectorCellNonClickable() > 0)
        {
            convertView.setBackgroundResource(((ViewSelectorInterface)listItem).getSelectorCellNonClickable());
        }
    }

    /**
     * Set the cell image (icon drawable) for the cell. This assumes that listItem implements
     * ViewSelectorInterface and the passed-in ImageView is visible, meaning JUST CALL THIS AFTER
     * THE ICON IS SET!
     *
     * If not clickable, sets the default image selector (this assumes that
     * ViewSelectorInterface.getSelectorImageClickable() returns an image selector and not a cell
     * selector.
     */
    private void setSelectorImage(ImageView imageView, E listItem, int selectorClickable, int selectorNonClickable)
    {
        // This replaces the icon's drawable. Run it after the icon is set, or the icon overwrites
        // the selector.
        if (((ViewSelectorInterface)listItem).isClickable() && selectorClickable > 0)
        {
            imageView.setImageResource(selectorClickable);
        }
        else if (selectorNonClickable > 0)
        {
            imageView.setImageResource(selectorNonClickable);
        }
    }

    /**
     * Static so rows outside this holder can load network images the same way.
     */
    public static void setLoadingImageView(ImageView loadingImageView, ImageView loadingImageViewFrame, LoadingImageViewObjectInterface listItem)
    {
        Logr.debug("Got listItem <" + listItem +"> and lIV <" + loadingImageView + ">");
        if (loadingImageView != null)
        {
            ImageLoader imgLoader = ImageUtil.getImageLoaderInstance(loadingImageView.getContext());

            boolean writeToDisc = listItem.writeImageToDisk();
            // Images are always cached in memory; the disc cache is used only when the item asks
            // for it.
            DisplayImageOptions.Builder optionBuilder = new DisplayImageOptions.Builder().cacheInMemory();

            if (writeToDisc)
            {
                optionBuilder.cacheOnDisc();
            }

            DisplayImageOptions options = optionBuilder.build();
            // A new listener per call keeps one row's settings out of the next.
            ImagePreviewLoadingListener imageListener = new ImagePreviewLoadingListener(loadingImageView.getContext());

            int noImageResource = listItem.getNoImageResource();
            // For each of these item values, 0 keeps the listener's default.
            if (noImageResource != 0)
            {
                imageListener.setLoadFailedImage(noImageResource);
            }

            int loadingSignResource = listItem.getLoadingSignResource();
            if (loadingSignResource != 0)
            {
                imageListener.setLoadingImage(loadingSignResource);
            }

            int transparencyLevel = listItem.getTransparency();
            // The int is used directly as the alpha fraction, so 1 gives 255. 0 keeps the default
            // of fully opaque.
            if (transparencyLevel != 0)
            {
                imageListener.setLoadedImageTransparency(transparencyLevel);
            }

            // FIT_XY stretches the image to the view and ignores its aspect ratio. The default is
            // CENTER_CROP.
            if (!listItem.cropImage())
            {
                imageListener.setLoadedImageScaleType(ImageView.ScaleType.FIT_XY);
            }

            String imageUrl = listItem.getImageUrl();

            // With no URL, hideImageOnNull chooses between hiding the view and its frame, or
            // showing the no-image drawable.
            if (StringUtil.isNotEmpty(imageUrl))
            {
                imgLoader.displayImage(imageUrl, loadingImageView, options, imageListener);
                loadingImageView.setVisibility(View.VISIBLE);
                if (loadingImageViewFrame != null)
                {
                    loadingImageViewFrame.setVisibility(View.VISIBLE);
                }
            }
            else if (listItem.hideImageOnNull())
            {
                Logr.debug("Clearing animation and hiding the image View. url <" + imageUrl + ">");
                // Stops any spinner left on a recycled view.
                loadingImageView.clearAnimation();
                loadingImageView.setVisibility(View.GONE);
                if (loadingImageViewFrame != null)
                {
                    loadingImageViewFrame.setVisibility(View.GONE);
                }
            }
            else
            {
                loadingImageView.setVisibility(View.VISIBLE);
                if (loadingImageViewFrame != null)
                {
                    loadingImageViewFrame.setVisibility(View.VISIBLE);
                }

                // The item's raw value is used here, not the listener's default, so 0 does not
                // fall back to the noimage drawable.
                loadingImageView.setImageResource(noImageResource);
            }
        }
    }

    /**
     * Call once per inflated row. An ID missing from the layout leaves that field null;
     * safeSetImageResource and setLoadingImageView skip null views.
     */
    public void storeReferences(View convertView)
    {
        // We do this once, every time your convertView is created.
        setTitle((TextView) convertView.findViewById(R.id.list_item_title));
        setBody((TextView) convertView.findViewById(R.id.list_item_body));
        setDate((TextView) convertView.findViewById(R.id.list_item_date));
        setSubtitle((TextView) convertView.findViewById(R.id.list_item_subtitle));
        setIcon((ImageView) convertView.findViewById(R.id.list_item_icon));
        setIconTwo((ImageView) convertView.findViewById(R.id.list_item_icon_two));
        setLoadingImageView((ImageView) convertView.findViewById(R.id.list_item_loading_image_view));
        setLoadingImageViewFrame((ImageView) convertView.findViewById(R.id.list_item_rounded_corners_overlay));
    }

    public void populateViewValues(View convertView, List<E> list, int position)
    {
        E listItem = list.get(position);
        // Zero keeps the recycled view's current background.
        safeSetBackgroundResourceID(convertView, listItem.getBackgroundResourceID());

        // safely sets title, subtitle, body and date
        TextViewUtil.safeSetText(_context, _title, listItem.getTitle(), true, listItem.getTextColor());
        TextViewUtil.safeSetText(_context, _subtitle, listItem.getSubtitle(), false, 0);
        TextViewUtil.safeSetText(_context, _body, listItem.getBody(), false, 0);
        TextViewUtil.safeSetText(_context, _date, listItem.getDate(), false, 0);

        // Sets icon (generally the icon on the left hand side of the list item)
        try
        {
            // Any exception from reading the cached bitmap or from the icon resource is logged,
            // and the rest of the row is still filled.
            if(listItem.getImageResource() == RETURN_BITMAP_FROM_CACHE)
            {
                // getDir creates the private directory if it is missing. The file name is the
                // item's title.
                safeSetImageBitmap(_icon, listItem, FileIOUtil.readBitmapFromDir(_context, _context.getDir("general_data_root", 0), listItem.getTitle()));
            }
            else
            {
                safeSetImageResource(_icon, listItem, listItem.getImageResource());
            }
        }
        catch (Exception e)
        {
            Logr.error("File exception", e);
        }

        // sets icon two (generally the notification icon)
        safeSetImageResource(_iconTwo, listItem, listItem.getImageResourceTwo());

        // sets the loading image view (generally the icon on the left hand side of the list item)
        if (listItem instanceof LoadingImageViewObjectInterface)
        {
            // Items without this interface leave the loading view untouched.
            setLoadingImageView(_loadingImageView, _loadingImageViewFrame, (LoadingImageViewObjectInterface)listItem);
        }

        // This runs last on purpose. A positive selector background overrides the one set at the
        // top, and a positive selector image replaces the icon set above.
        if (listItem instanceof ViewSelectorInterface)
        {
            setSelectorCell(convertView, listItem);
            ViewSelectorInterface vsi = (ViewSelectorInterface) listItem;
            setSelectorImage(_icon, listItem, vsi.getSelectorImageClickable(), vsi.getSelectorImageNonClickable());
        }
    }
}
