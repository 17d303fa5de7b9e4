/*
 * Adapts a list of groups and a parallel list of child lists to an expandable list view, drawing
 * each row from a group or child layout. getGroupView and getChildView both call
 * populateCommonViewAttributes, which inflates or reuses a row, caches its subviews in a
 * ViewHolder tag, and fills in the title and icon. Each then swaps a background drawable and sets
 * the indicator image. Child lookups use the group position as an index into _children, so the
 * child list at index i must belong to the group at index i.
 */
package com.melnofen.android.mosaic_shared.uiwrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnofen.android.core.uiwrapper.ListViewHolder;
import com.melnofen.android.core.uiwrapper.LoadingImageViewObjectInterface;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.R;

import java.util.List;

public class ViewObjectExpandableListAdapter<G extends ViewObjectInterface, C extends ViewObjectInterface> extends BaseExpandableListAdapter {

    /**
     * Ids of the views inside the group and child layouts whose background is swapped; zero turns
     * the swap off.
     */
    private int _groupBackground = 0;
    private int _childrenBackground = 0;

    /**
     * Drawables applied to a group row's background view, chosen by whether the group is expanded;
     * zero turns that case off.
     */
    private int _groupsSelectorCollapsed = 0;
    private int _groupsSelectorExpanded = 0;

    /**
     * Drawables for child rows: the bottom one goes on the last child of a group and the middle
     * one on every other child.
     */
    private int _childrenSelectorMiddle = 0;
    private int _childrenSelectorBottom = 0;

    /**
     * Caches the subview lookups for one row; a field is null when the inflated layout has no view
     * with the matching id, so every use checks it first.
     */
    private static class ViewHolder  {
        protected TextView _textView;
        protected ImageView _iconView;
        protected ImageView _indicatorView;
    }

    private LayoutInflater _inflater;

    private int _groupsLayout;
    private int _childrenLayout;

    private List<G> _groups;
    private List<List<C>> _children;

    public ViewObjectExpandableListAdapter(Context context, List<G> groups, int groupsLayout, int groupBackground,
                                           int groupsSelectorCollapsed, int groupsSelectorExpanded, List<List<C>> children,
                                           int childrenLayout, int childrenBackground, int childrenSelectorMiddle, int childrenSelectorBottom) {
       _inflater = LayoutInflater.from(context);

       _groupsLayout = groupsLayout;
       _childrenLayout = childrenLayout;

       _groupBackground = groupBackground;
       _childrenBackground = childrenBackground;

       _groups = groups;
       _children = children;

       _groupsSelectorCollapsed = groupsSelectorCollapsed;
       _groupsSelectorExpanded = groupsSelectorExpanded;

        _childrenSelectorMiddle = childrenSelectorMiddle;
        _childrenSelectorBottom = childrenSelectorBottom;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return _children.get(groupPosition).get(childPosition);
    }

    /**
     * The id is the position within the group, so children at the same index in different groups
     * get equal ids.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public int getChildrenCount(int groupPosition) {
        return _children.get(groupPosition).size();
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final G group = _groups.get(groupPosition);
        View retView = populateCommonViewAttributes(convertView, group, _groupsLayout);

        // The background is only set when both the selector and the background view id are
        // non-zero; otherwise a reused row keeps whatever background it last had.
        if (isExpanded && _groupsSelectorExpanded != 0 && _groupBackground != 0) {
           retView.findViewById(_groupBackground).setBackgroundResource(_groupsSelectorExpanded);
        } else if (!isExpanded && _groupsSelectorCollapsed != 0 && _groupBackground != 0){
            retView.findViewById(_groupBackground).setBackgroundResource(_groupsSelectorCollapsed);
        }

        // The tag was set by populateCommonViewAttributes when the row was first inflated.
        final ViewHolder holder = (ViewHolder) retView.getTag();
        if(holder._indicatorView != null){
            holder._indicatorView.setVisibility(View.VISIBLE);
            holder._indicatorView.setImageResource(isExpanded?COLLAPSED_ICON:EXPANDED_ICON);
        }
        return retView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final C child = _children.get(groupPosition).get(childPosition);
        View retView = populateCommonViewAttributes(convertView, child, _childrenLayout);

        // For a group with three children, child 2 gets the bottom selector and children 0 and 1
        // get the middle one.
        if (isLastChild && _childrenSelectorBottom != 0 && _childrenBackground != 0) {
            retView.findViewById(_childrenBackground).setBackgroundResource(_childrenSelectorBottom);
        } else if (!isLastChild && _childrenSelectorMiddle != 0 && _childrenBackground != 0){
            retView.findViewById(_childrenBackground).setBackgroundResource(_childrenSelectorMiddle);
        }

        final ViewHolder holder = (ViewHolder) retView.getTag();

        if(holder._indicatorView != null){
            holder._indicatorView.setVisibility(View.VISIBLE);
            // Child rows show EXPANDED_ICON whatever their position.
            holder._indicatorView.setImageResource(EXPANDED_ICON);
        }
        return retView;
    }

    public Object getGroup(int groupPosition) {
        return _groups.get(groupPosition);
    }

    public int getGroupCount() {
        return _groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Inflates the layout when there is no row to reuse and stores a new ViewHolder as its tag;
     * otherwise it reads the holder back from the reused view's tag. It then sets the title and
     * icon from the data and returns the row.
     */
    private View populateCommonViewAttributes(View convertView, ViewObjectInterface data, int layout){
        ViewHolder holder;
        if (convertView == null) {
            convertView = _inflater.inflate(layout, null);

            holder = new ViewHolder();
            holder._textView = (TextView) convertView.findViewById(R.id.exp_list_item_title);
            holder._iconView = (ImageView) convertView.findViewById(R.id.list_item_loading_image_view);
            holder._indicatorView = (ImageView) convertView.findViewById(R.id.exp_list_item_indicator);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder._textView != null) {
            // An empty title hides the text view rather than leaving a blank line in the row.
            if (StringUtil.isNotEmpty(data.getTitle())) {
                holder._textView.setText(data.getTitle());
                holder._textView.setVisibility(View.VISIBLE);
            } else {
                holder._textView.setVisibility(View.GONE);
            }
        }
        if (holder._iconView != null) {
            // An image URL takes priority and is handed to ListViewHolder's loading image helper.
            // If there is no URL, an image resource greater than zero is used; with neither, the
            // icon is hidden. For example, an empty URL with resource 0 sets the icon to GONE.
            if (data instanceof LoadingImageViewObjectInterface && holder._iconView instanceof ImageView) {
                LoadingImageViewObjectInterface livo = (LoadingImageViewObjectInterface) data;

                ImageView liv = holder._iconView;
                if (StringUtil.isNotEmpty(livo.getImageUrl())) {
                    liv.setVisibility(View.VISIBLE);
                    ListViewHolder.setLoadingImageView(liv, null, livo);
                } else if (data.getImageResource() > 0) {
                    liv.setImageResource(data.getImageResource());
                    liv.setVisibility(View.VISIBLE);
                } else {
                    liv.setVisibility(View.GONE);
                }
            } else if (data.getImageResource() > 0) {
                holder._iconView.setImageResource(data.getImageResource());
                holder._iconView.setVisibility(View.VISIBLE);
            } else {
                holder._iconView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public boolean hasStableIds() {
        return true;
    }

    public static final int COLLAPSED_ICON = R.drawable.expander_ic_maximized;
    public static final int EXPANDED_ICON = R.drawable.expander_ic_minimized;
}
