package com.melnofen.android.mosaic_shared.uiwrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.DataRequestorCache;
import com.melnofen.android.core.uiwrapper.ListViewHolder;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.R;

import java.util.List;

/**
 * A list adapter that groups its rows into sections, each preceded by a header row
 * @param <E> the type of the items used to fill the list
 */
public class SeparatedListAdapter<E extends ViewObjectInterface> extends BaseAdapter {

	/**
	 * Header rows use view types 0 and 1, so item view types start at 2. getViewTypeCount and
	 * getItemViewType both depend on this offset.
	 */
	public final static int TYPE_SECTION_HEADER = 0;
    public final static int TYPE_EMPTY_SECTION_HEADER = 1;

	protected Context _context;
    protected List<E> _list;
    private final ArrayAdapter<String> _headers;
    private final List<ListSection> _sections;
    protected int _listLayout = 0;
    private int _layoutListSeparator = R.layout.list_separator;
    private LayoutInflater _inflater;

    /**
     * Main constructor of the list view
     * <p/>
     * <p>This constructor uses the default list separator.
     *
     * @param context            the context from which we are constructing the view
     * @param listLayout         the resource id of the layout for the list rows with 
     *                           the main text view having the id of text
     * @param list               the list of data that is being drawn
     * @param headerTextViewId   the resource title for the header title text (set to 0 if the resources are in the 
     *                           same layout as the list_separator file)
     */

    public SeparatedListAdapter(Context context, int listLayout, List<E> list, int headerTextViewId) {
    	_context = context;
    	_listLayout = listLayout;
    	_list = list;
    	_inflater = LayoutInflater.from(_context);

        // A subclass that returns a positive layout makes headerTextViewId the text view inside
        // that layout. Otherwise headerTextViewId itself is passed to ArrayAdapter as the row
        // layout.
        if (getHeaderLayoutId() > 0) {
            _headers = new ArrayAdapter<String>(_context, getHeaderLayoutId(), headerTextViewId);
        } else {
            _headers = new ArrayAdapter<String>(_context, headerTextViewId);
        }

		_sections = CollectionUtil.newArrayList();
	}

    /**
     * Main constructor of the list view
     *
     * @param context            the context from which we are constructing the view
     * @param listLayout         the resource id of the layout for the list rows with
     *                           the main text view having the id of text
     * @param list               the list of data that is being drawn
     * @param headerTextViewId   the resource title for the header title text (set to 0 if the resources are in the
     *                           same layout as the list_separator file)
     * @param listSeparatorLayout The resource ID for the layout file containing a list_separator
     */

    public SeparatedListAdapter(Context context, int listLayout, List<E> list, int headerTextViewId, int listSeparatorLayout) {
        this(context, listLayout, list, headerTextViewId);
        // This runs after the delegating constructor. The separator layout is read only when
        // getView inflates a header whose title is empty.
        _layoutListSeparator = listSeparatorLayout;
    }

    protected int getHeaderLayoutId() {
        return 0;
    }

    /**
     * Allows the list to take custom actions before the get view is called
     * Default implementation does nothing
     *
     * @param position position of the item in the list view
     * @param convertView the view to use. May be null.
     * @param parent the parent view
     */
    public void preGetView(int position, View convertView, ViewGroup parent) {
        // default does nothing
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are never clickable. Every other view type is.
        int itemType = getItemViewType(position);
        if (itemType != TYPE_SECTION_HEADER && itemType != TYPE_EMPTY_SECTION_HEADER) {
            return true;
        }

        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Always false because header rows are disabled.
        return false;
    }

    /**
     * Add a section to the list
     *
     * @param section the string that denotes the section title
     * @param adapter the adapter that contains the list for this section
     */
    public void addSection(String section, Adapter adapter) {
        // _headers and _sections grow in step, so header n in _headers belongs to section n.
        // getView relies on this to pick the header view.
        _headers.add(section);
        _sections.add(new ListSection(adapter, section));
    }

    @Override
    public Object getItem(int position) {
        for (ListSection section : _sections) {
            Object returnVal = section;
            Adapter adapter = section.getAdapter();
            // Each section takes its adapter's count plus one header row. With sections of 3 and 2
            // items, position 0 is a header, 1-3 are items, 4 is a header, 5-6 are items, and
            // getCount is 7.
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) {
                // For a header row the ListSection itself is returned, not a title string.
                return returnVal;
            }
            if (position < size) {
                returnVal = adapter.getItem(position - 1);
                return returnVal;
            }

            // otherwise jump into next section
            position -= size;
        }
        // Positions past the last row give null.
        return null;
    }

    @Override
    public int getCount() {
        // total together all sections, plus one for each section header
        int total = 0;
        for (ListSection section : _sections) {
            total += section.getAdapter().getCount() + 1;
        }
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // assume that headers count as one, then total all sections
        int total = 2;

        for (ListSection section : _sections) {
            // The result is 2 for the header types plus the sum of all section type counts. This
            // must cover every value getItemViewType can return.
            total += section.getAdapter().getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 2;
        for (ListSection section : _sections) {
            Adapter adapter = section.getAdapter();
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if (position == 0) {
                return isEmptySectionHeader(section) ? TYPE_EMPTY_SECTION_HEADER : TYPE_SECTION_HEADER;
            }

            if (position < size) {
                // Each section's types are shifted past the types of earlier sections so they
                // never collide. If the first adapter has 1 type, the second section's types start
                // at 3.
                return type + adapter.getItemViewType(position - 1);
            }

            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        // -1 is the list view's ignore-type value, so a view at a position past the end is not
        // recycled.
        return -1;
    }

    private boolean isEmptySectionHeader(ListSection section) {
        // A section whose title is empty gets a plain separator row instead of a titled header.
        return StringUtil.isEmpty(section.getSection());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        try {
            // This counts the headers passed so far and is also the index of the header in
            // _headers.
            int sectionNum = 0;

            int currentPosition = position;
            for (ListSection section : _sections) {

                Adapter adapter = section.getAdapter();
                int size = adapter.getCount() + 1;

                // check if position inside this section
                if (position == 0) {
                    if (isEmptySectionHeader(section)) {
                        if (convertView == null) {
                            // A recycled view is returned as is, since the separator carries no
                            // title.
                            convertView = _inflater.inflate(_layoutListSeparator, null);
                        }
                        return convertView;
                    } else {
                        return _headers.getView(sectionNum, convertView, parent);
                    }
                }

                sectionNum++;
                // index into the full data list, skipping the headers passed so far
                final int adapterPosition = currentPosition - sectionNum;
                if (position < size) {
                    // This runs before any inflation, so convertView may still be null here.
                    preGetView(adapterPosition, convertView, parent);

                    ListViewHolder<E> userViewHolder;

                    if (convertView == null) {
                        convertView = _inflater.inflate(_listLayout, null);

                        if (convertView == null) {
                            // Couldn't inflate the view. Return null.
                            return null;
                        }

                        userViewHolder = new ListViewHolder<E>(_context);
                        userViewHolder.storeReferences(convertView);
                        convertView.setTag(userViewHolder); // Set a tag for future recycles
                    } else {
                        // Recycled item views carry the ListViewHolder tag set below. View types
                        // keep header views from being handed back for item rows.
                        userViewHolder = (ListViewHolder) convertView.getTag();
                    }

                    Logr.debug("Got getView call for <" + currentPosition + "> with sectionNum <" + sectionNum + "> and currentSection position <" + position + ">");
                    userViewHolder.populateViewValues(convertView, _list, adapterPosition);
                    // The final view comes from the subclass hook. By default it is the populated
                    // convertView.
                    return safeGetView(adapterPosition, convertView, parent);
                }

                // otherwise jump into next section
                position -= size;
            }
        } catch (OutOfMemoryError oome) {
            // When memory runs out, the shared request cache is cleared and the error is passed on.
            DataRequestorCache.getInstance().clear();
            Logr.error("SeparatedListAdapter getView() error", oome);
            throw oome;
        } catch (Exception e) {
            Logr.error("Unable to draw view: <" + e + ">");
            throw new RuntimeException(e);
        }
        return null;
    }

    public View safeGetView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are flat positions, so they change whenever sections are added.
        return position;
    }

    public int getPositionOfHeader(String headerVal) {
        int count = 0;
        for (ListSection currentSection : _sections) {
            // This returns the flat position of the header row. When titles repeat, the first
            // matching section wins.
            if (currentSection.getSection().equals(headerVal)) {
                return count;
            }
            count += currentSection.getAdapter().getCount() + 1;
        }

        return -1;
    }

    /**
     * Method returns the header of the position
     * @param positionVal the value of the position to get header from
     * @return the header of the position (null if all positions are before the value)
     */
    public String getHeaderOfPosition(int positionVal) {
        int positions = 0;
        for (ListSection currentSection : _sections) {
            positions += currentSection.getAdapter().getCount() + 1;
            // The header row counts as part of its own section. Positions past the last row return
            // null.
            if (positionVal < positions) {
                return currentSection.getSection();
            }
        }

        return null;
    }

    private class ListSection {
        private Adapter _adapter;
        private String _section;

        private ListSection(Adapter adapter, String section) {
            _adapter = adapter;
            _section = section;
        }

        public Adapter getAdapter() {
            return _adapter;
        }

        public String getSection() {
            return _section;
        }
    }
}
