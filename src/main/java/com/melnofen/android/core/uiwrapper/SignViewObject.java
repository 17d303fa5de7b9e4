/*
 * Wraps a single text and a color as a list row with no body, date, subtitle, web content or
 * background, so those getters return null or 0. The only derived value is the image: when the
 * text is the app's loading string, getImageResource picks a loading drawable by color.
 * getRotationAnimation supplies a rotate animation for that row.
 */
package com.melnofen.android.core.uiwrapper;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melnofen.android.core.R;
import com.melnofen.android.core.data.DateObject;

public class SignViewObject implements ViewObjectInterface {

    private Activity _activity;
    private String   _text;
    /**
     * getImageResource compares this only against R.color ids, so a loading image is chosen only
     * when it holds one of those ids; getTextColor hands it back unchanged.
     */
    private int      _color;

    public SignViewObject(Activity activity, String text, int color)
    {
        _activity = activity;
        _text     = text;
        _color    = color;
    }

    public String getBody() { return null;}
    public DateObject getDate() { return null;}

    /**
     * The text must equal the resource loading string exactly. White gives the light drawable, and
     * black or mid gray give the dark one. Any other text or color returns 0. The string is
     * fetched from resources again in each branch.
     */
    public int getImageResource()
    {
        if (_text.equals(_activity.getResources().getString(R.string.loading)) &&
                R.color.white == _color)
        {
            return R.drawable.loading_actionbar_light;
        }
        else if (_text.equals(_activity.getResources().getString(R.string.loading)) &&
                R.color.black == _color)
        {
            return R.drawable.loading_actionbar_dark;
        }
        else if (_text.equals(_activity.getResources().getString(R.string.loading)) &&
                R.color.mid_gray == _color)
        {
            return R.drawable.loading_actionbar_dark;
        }

        return 0;
    }

    public String getTitle() { return _text;}
    public String getSubtitle() { return null;}
    public int getImageResourceTwo() {
        return 0;
    }
    public int getBackgroundResourceID() {
        return 0;
    }

    public int getTextColor() {
        return _color;
    }

    public String getWebViewContent() {return null;}
    public String getWebViewBaseURL() {return null;}

    /**
     * A new Animation instance is loaded from R.anim.rotate on every call, and the context is used
     * only for that loading.
     */
    public Animation getRotationAnimation(Context context)
    {
        Animation rotation = AnimationUtils.loadAnimation(context, R.anim.rotate);

        return rotation;
    }

}
