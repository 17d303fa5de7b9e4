/*
 * SAX-style handler that builds NewsArticle beans from an XML feed and collects them into a
 * NewsArticleResponse. A start tag for MNArticle creates a fresh bean from the injected factory.
 * Each end tag then does two things in order. First it copies text into the current article's
 * field, the pending category, or the pending parent-category name. Then it acts on the closed
 * element: it finishes an article, clears or grows the parent-category list, or appends a
 * category. State carries across elements in the instance fields, so one handler instance serves
 * one parse.
 */
package com.melnofen.android.news.response;

import android.net.Uri;
import android.text.Html;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.response.AbstractXmlHandler;
import com.melnofen.android.core.response.IErrorResponseHandler;
import com.melnofen.android.core.response.ResponseErrorEvent;
import com.melnofen.android.news.data.NewsArticle;

import java.util.TimeZone;

import org.xml.sax.Attributes;

public class NewsArticleResponseHandler
        extends AbstractXmlHandler
        implements IErrorResponseHandler
{
    /**
     * Replaced at each MNArticle start tag; every field and category assignment in doEndTag writes
     * to it, so category and MNArticle child elements rely on an MNArticle having started.
     */
    private NewsArticle _curArticle;
    private String _currentCategory, _parentCategoryName;
    private HappyVector _response = new HappyVector ();
    /**
     * Names gathered from TCCategory elements, appended to every article that closes while they
     * are held, and emptied when a TCCategory closes.
     */
    private HappyVector _parentCategories = new HappyVector ();
    private final TimeZone _zone;
    private BeanFactory _articleFactory;

    public NewsArticleResponseHandler (TimeZone zone, BeanFactory articleFactory)
    {
        _zone = zone;
        _articleFactory = articleFactory;
    }

    @Override
    public void doStartTag (String localName, String qName, Attributes attrs)
    {
        if (localName.equals ("MNArticle"))
        {
            _curArticle = (NewsArticle) _articleFactory.newBean();
        }
    }

    @Override
    public void doEndTag (String localName, String parentName, String text)
    {
        if (parentName.equals ("MNArticle"))
        {
            if (localName.equals ("id"))
            {
                _curArticle.id = text;
            }
            else if (localName.equals ("title"))
            {
                // Html.fromHtml turns markup and entities into plain text, then Uri.decode undoes
                // percent-escapes; the description below gets only the first step.
                String newString = Html.fromHtml (text).toString ();
                _curArticle.title = Uri.decode (newString);
            }
            else if (localName.equals ("image_url"))
            {
                _curArticle.imageURL = text;
            }
            else if (localName.equals ("article_url"))
            {
                _curArticle.articleURL = text;
            }
            else if (localName.equals("date"))
            {
                // The date text is parsed against the zone supplied to the constructor, so every
                // article in one response shares that zone.
                _curArticle.date = new DateObject(text, _zone);
            }
            else if (localName.equals ("description"))
            {
                String newString = Html.fromHtml (text).toString ();
                _curArticle.description = newString;
            }
            else if (localName.equals ("type"))
            {
                _curArticle.type = text;
            }
        }
        else if (localName.equals ("category"))
        {
            _currentCategory = text;
        }
        else if (parentName.equals("TCCategory"))
        {
            if (localName.equals("name"))
            {
                _parentCategoryName = text;
            }
        }

        // This second chain runs after the text was stored above, so closing a category or name
        // element can append the value it just captured. Example: TCCategory name "Sports" then an
        // article with category "Local" gives that article categories ["Local", "Sports"], own
        // categories first.
        if (localName.equals ("MNArticle"))
        {
            addParentCategories ();
            _response.addElement(_curArticle);
        }
        else if (localName.equals("TCCategory"))
        {
            _parentCategories.removeAllElements ();
        }
        else if (localName.equals ("category"))
        {
            _curArticle.categories.addElement(_currentCategory);
            // Reset so a later category element without text appends an empty string rather than
            // the previous value.
            _currentCategory = "";
        }
        else if (localName.equals ("name"))
        {
            _parentCategories.addElement
                    (_parentCategoryName);
            _parentCategoryName = "";
        }

    }

    private void addParentCategories ()
    {
        for (int i = 0; i < _parentCategories.size(); i++)
            _curArticle.categories.addElement(_parentCategories.elementAt(i));
    }

    @Override
    public Object getResult ()
    {
        // Each call wraps the same accumulated vector, so results from repeated calls share
        // articles.
        return new NewsArticleResponse (_response);
    }

    @Override
    public ResponseErrorEvent getErrorEvent (Object request, Throwable exception)
    {
        return new NewsArticleResponse.Error(request, exception);
    }
}
