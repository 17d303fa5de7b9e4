/*
 * A TCAttribute that draws itself as a details-table row and acts on taps according to its link
 * type. getTableRow picks a layout by whether a value exists, fills the label and the
 * HTML-rendered value, and either hides the caret or wires a click listener. The listener calls
 * handleLinkEvent, which uses getUrlValue to turn the stored URL into the argument each link
 * type's handler expects. getFactory supplies a BeanFactory that creates new instances of this
 * class.
 */
package com.melnofen.android.mosaic_shared.uiwrapper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.activity.DetailsTCAttributeActivity;
import com.melnofen.android.mosaic_shared.data.TCAttribute;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicFireOffIntentUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.ArrayList;

public class DetailsTCAttribute extends TCAttribute implements DetailsAttributeInterface
{
    public DetailsTCAttribute()
    {
        super();
    }

    /**
     * Returns a new factory object on each call; each newBean call makes a fresh, empty attribute.
     */
    public static BeanFactory getFactory()
    {
        return new BeanFactory() {
            public Object newBean() {
                return new DetailsTCAttribute();
            }
        };
    }

    /**
     * Overwrites the scalar fields but only adds children. Calling it twice therefore appends the
     * second list to the first, and a null children list leaves existing children untouched.
     */
    public void setAll(String label, String value, String url, int type, int linkType, ArrayList<? extends DetailsTCAttribute> children)
    {
        setLabel(label);
        setValue(value);
        setUrl(url);
        setType(type);
        setLinkType(linkType);
        if (children != null)
        {
            for(DetailsTCAttribute child : children)
            {
               addChild(child);
            }
        }
    }

    /**
     * A non-empty value selects the label-plus-value layout; otherwise the label-only layout is
     * used. In that layout the value view may be absent, which getTableRow checks for.
     */
    protected int getRowLayout()
    {
        if (_value != null && !StringUtil.isEmpty(_value))
        {
            return R.layout.details_attribute_horizontal_labelvalue;
        }
        else
        {
            return R.layout.details_attribute_label;
        }
    }

    /*
        getTableRow renders the label, value and link caret of this attribute.
        Returns null when there is neither a label nor a value.
    */
    public TableRow getTableRow(Context context)
    {
        String sLabel = getLabel();
        String sValue = getValue();

        //nothing to display
        if (StringUtil.isEmpty(sLabel) && StringUtil.isEmpty(sValue))
        {
            return null;
        }

        TableRow attributeRow = new TableRow(context);
        // attributeRow only supplies layout parameters and is discarded. The return cast requires
        // the inflated root to be a TableRow.
        View rowView = ((LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(getRowLayout(), attributeRow, false);

        TextView label = (TextView) rowView.findViewById(R.id.details_attribute_label);
        if (label != null)
        {
            if (StringUtil.isEmpty(sLabel))
            {
                label.setVisibility(View.GONE);
            }
            else
            {
                label.setText(getLabel());
            }
        }

        TextView value = (TextView) rowView.findViewById(R.id.details_attribute_value);
        if (value != null)
        {
            if (StringUtil.isEmpty(sValue))
            {
                value.setVisibility(View.GONE);
            }
            else
            {
                // The value is treated as HTML, so tags are rendered and entities decoded instead
                // of shown literally.
                Spanned spanned = Html.fromHtml(sValue);
                value.setText(spanned);
            }
        }

        //if no linkType, get rid of caret
        if(getLinkType() <= 0)
        {
            // Both row layouts must contain a view with id caret, because its result is used
            // without a null check. A zero or negative link type hides it.
            ImageView caret = (ImageView) rowView.findViewById(R.id.caret);
            caret.setVisibility(View.GONE);
        }
        else
        {
            // Only linked rows are clickable and get the selector background for pressed feedback.
            rowView.setOnClickListener(getOnClickListener());
            rowView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_details_attribute));
        }

        return (TableRow) rowView;
    }

    /*
        Some url contains more information then just plain URL, we might need to grab substring and pass it around.

        Current Supported line type
        MAPS
        DIRECTORY
     */
    public String getUrlValue()
    {
        String sResult;
        String sURL;
        Uri uri;

        switch (getLinkType())
        {
            case MAPS:
            {
                // The scheme is removed before parsing, so the rest is read as a relative URI
                // whose query parameters can be looked up.
                sURL = StringUtil.replace(_url, "tcmaps://", "");
                uri = Uri.parse(sURL);

                // Tried in order: address, then search, then display. If none is non-empty, the
                // scheme-stripped URL itself is returned.
                sResult = uri.getQueryParameter("address");

                if (StringUtil.isEmpty(sResult))
                {
                    sResult = uri.getQueryParameter("search");

                    if (StringUtil.isEmpty(sResult))
                    {
                        sResult = uri.getQueryParameter("display");

                        if (StringUtil.isEmpty(sResult))
                        {
                            sResult = sURL;
                        }
                    }
                }
                break;
            }
            case DIRECTORY:
            {
                //chop out portion in tcdirectory://
                sURL = StringUtil.replace(_url, "tcdirectory://", "");
                uri = Uri.parse(sURL);

                // DIRECTORY has no address step: it tries search, then display, then the stripped
                // URL.
                sResult = uri.getQueryParameter("search");

                if (StringUtil.isEmpty(sResult))
                {
                    sResult = uri.getQueryParameter("display");
                    if (StringUtil.isEmpty(sResult))
                    {
                        sResult = sURL;
                    }
                }
                break;
            }
            default:
            {
                // All other link types use TCAttribute's own URL value.
                sResult = super.getUrlValue();
                break;
            }
        }


        return sResult;
    }

    /**
     * The listener reads the context from the clicked view at tap time instead of holding one.
     */
    protected final View.OnClickListener getOnClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Context context = v.getContext();
                handleLinkEvent(context);
            }
        };
    }

    //fire off the proper intent/event handler based on link type
    protected void handleLinkEvent(Context context)
    {
        // For link types MAPS and DIRECTORY this is the extracted parameter, not the raw URL.
        String url = getUrlValue();
        // The displayed value is used by DIRECTORY, MAPS and EMAIL, alongside or instead of the
        // URL.
        String value = getValue();

        switch(getLinkType())
        {
            case WEB_URL:
            case IMAGE_URL:
                //http
                try
                {
                    // Failures such as no app handling the intent show a toast instead of
                    // crashing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                }
                catch(Exception e)
                {
                    Toast.makeText(context, context.getString(TCR.getString("unable_to_launch_browser", R.string.unable_to_launch_browser)), Toast.LENGTH_LONG).show();
                    Logr.error("Unable to launch Browser", e);
                }
                break;
            case PHONE:
            {
                //phone
                MosaicFireOffIntentUtil.dialPhone(context, url);
                break;
            }
            case DIRECTORY:
            {
                //directory
                InterModuleConstants.kickToDirectorySearch(context, url, value, "action_linking");
                break;
            }
            case MAPS:
                //Route to appropriate page using Action Linking concept. Do not handle internally.
                //Activity will take care of the logic
                InterModuleConstants.kickToMapsLinking(context, url, value, "action_linking");
                break;
            // EMAIL passes the displayed value, not the URL, to the helper.
            case EMAIL:
                //email
                MosaicFireOffIntentUtil.sendEmail(context, value);
                break;
            case SMS:
                //sms
                MosaicFireOffIntentUtil.sendSms(context, url, null);
                break;
            case ADDRESS:
                //map address
                MosaicFireOffIntentUtil.goToAddress(context, url);
                break;
            case VIDEO_URL:
            {
                //video attachment
                MosaicFireOffIntentUtil.openVideoUrl(context, url);
                break;
            }
            case AUDIO_URL:
            {
                //audio attachment
                MosaicFireOffIntentUtil.openAudioUrl(context, url, "", 0);
                break;
            }
            // DATA_HTTP and DATA_HTTPS open DetailsTCAttributeActivity with the label as TITLE and
            // the URL as URL_FOR_API_CALL. These keys are plain strings, so renaming one here
            // means renaming its lookup in the receiving activity too.
            case DATA_HTTP:
            case DATA_HTTPS:
            {
                //Mosaic launches this detail activity.
                Intent intent = new Intent(context, DetailsTCAttributeActivity.class);
                intent.putExtra("TITLE", getLabel());
                intent.putExtra("URL_FOR_API_CALL", url);
                context.startActivity(intent);
                break;
            }
            // Link types with no case here do nothing on tap, even though getTableRow shows a
            // caret and listener for any positive link type.
            default:
                break;
        }
    }
}
