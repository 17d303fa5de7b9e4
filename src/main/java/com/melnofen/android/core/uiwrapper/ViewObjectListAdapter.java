/*
 * A BaseAdapter that keeps its own copy of a list of view objects and builds one row view per
 * position. New rows come from a custom IViewFactory, then a BeanFactory, then inflation of a
 * layout id, in that priority. Each new view gets a ListViewHolder stored as its tag. Recycled
 * views carrying a tag reuse that holder, which then fills the view from the data list at the
 * given position. Subclasses can run code before and after population through preGetView and
 * safeGetView, and can vary the layout per position through getViewId. A single flag marks every
 * row enabled or disabled.
 */
package com.melnofen.android.core.uiwrapper;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.DataRequestorCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ViewObjectListAdapter<E extends ViewObjectInterface> extends BaseAdapter {

    /**
     * Filled with a copy in init, so later changes to the caller's list are not seen here;
     * addItems appends to this copy only.
     */
    protected ArrayList<E> _dataList = null;
    private boolean _enabled;
    protected LayoutInflater _inflater;
    protected int _viewId = 0;
    protected Context _context = null;
    protected BeanFactory _viewFactory = null;
    
    /**
     * No constructor sets this, and it is protected. When it is non-null it is used ahead of both
     * _viewFactory and layout inflation.
     */
    protected IViewFactory _smartViewFactory = null;

    public ViewObjectListAdapter(final Context context, final List<E> dataList, final int view) {
        this.init(context, dataList, view, true);
    }

    public ViewObjectListAdapter(final Context context, final List<E> dataList, final int view, final boolean _enabled) {
        this.init(context, dataList, view, _enabled);
    }

    /**
     * Pass in a class that will instantiate the view on each call.
     * @param dataList
     * @param viewFactory
     */
    public ViewObjectListAdapter(final Context context, final List<E> dataList, final BeanFactory viewFactory) {
        // The -1 layout id is only reached if getView falls through to inflation, which happens
        // when the factory given here is null.
        this.init(context, dataList, -1, true);
        _viewFactory = viewFactory;
    }


    public ViewObjectListAdapter(final Fragment fragment, final List<E> dataList, final int view) {
        // The fragment must already have an activity, because that activity becomes the context
        // for the inflater and for fallback views.
        final Context context = fragment.getActivity();
        this.init(context, dataList, view, true);
    }

    public ViewObjectListAdapter(final Fragment fragment, final List<E> dataList, final int view, final boolean _enabled) {
        final Context context = fragment.getActivity();
        this.init(context, dataList, view, _enabled);
    }

    private void init(final Context context, final List<E> dataList, final int view, final boolean enabled) {
        _context = context;
        // Copying here decouples the adapter from the caller's list and gives it an ArrayList it
        // can append to.
        _dataList = new ArrayList<E>(dataList);
        _viewId = view;
        _enabled = enabled;

        _inflater = LayoutInflater.from(context);
    }

    /**
     * Override this method to set view binding dynamically.
     */
    protected int getViewId(final int position) {
        return _viewId;
    }

    /**
     * The position is ignored, so every row reports the same enabled state as areAllItemsEnabled.
     */
    public boolean isEnabled(final int position) {
        return _enabled;
    }

    public void setEnabled(final boolean enable) {
        this._enabled = enable;
    }

    public List<E> getDataList() {
        return _dataList;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return _enabled;
    }

    @Override
    public Object getItem(final int position) {
        // An empty list returns null straight away. A position outside the range throws inside
        // get; that is caught and logged, and the method again returns null.
        if(_dataList.size() > 0) {
            try {
                return _dataList.get(position);
            } catch (final Exception e) {
                Logr.warn("Unable to get item at position <" + position + ">");
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return _dataList.size();
    }

    public void addItems(final Collection<E> items) {
        _dataList.addAll(items);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        try {
            preGetView(position, convertView, parent);
            ListViewHolder<E> holder = null;

            // A view without a tag was not completed by this adapter, so it is built fresh instead
            // of being cast to a holder.
            if (convertView == null || convertView.getTag() == null) {   // Create a new view
                if (_smartViewFactory != null) {
                    convertView = _smartViewFactory.createView(position);
                }
                else if (_viewFactory != null) {
                    try {
                        // Any construction failure, or a bean that is not a View, is logged and
                        // leaves convertView null, which leads to the placeholder return below.
                        convertView = (View)_viewFactory.newBean();
                    } catch (final Exception e) {
                        Logr.warn("Unable to construct class", e);
                    }
                } else {
                    convertView = _inflater.inflate(getViewId(position), null);
                }
                // If no factory produced a view, no holder is created and an empty placeholder view is returned.
                if (convertView == null) {
                    return new View(_context);
                }
                holder = new ListViewHolder<E>(_context);
                holder.storeReferences(convertView);
                convertView.setTag(holder);
            } else {    // Get the stored tag
                holder = (ListViewHolder<E>) convertView.getTag();
            }
            // The holder receives the whole list plus the position and picks its own item.
            holder.populateViewValues(convertView, _dataList, position);
            safeGetView(position, convertView, parent);
        } catch (final OutOfMemoryError oe) {
            // On running out of memory, the shared request cache is emptied to release memory, and
            // whatever view exists so far is still returned below.
            DataRequestorCache.getInstance().clear();
            Logr.error("ViewObjectListAdapter getView() error", oe);
        }
        catch (final Exception e) {
            Logr.error("Unable to draw view: <" + e + ">");
        }        
        // After a caught error, a view that was already created is returned as far as it got
        // populated; otherwise an empty View stands in so the list always gets a non-null row.
        return convertView != null ? convertView : new View(_context);
    }

    public void preGetView(final int position, final View convertView, final ViewGroup parent) {
    }

    public View safeGetView(final int position, final View convertView, final ViewGroup parent) {
        return convertView;
    }

    @Override
    public int getItemViewType(final int position) {
        return 0;
    }

    /**
     * getItemViewType answers 0 for every position, so all rows share one recycling pool.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    /**
     * Callback that builds a row view for a position; when it is set it replaces both the
     * BeanFactory and layout inflation.
     */
    public interface IViewFactory {
        
        public View createView(final int position);
    }
}
