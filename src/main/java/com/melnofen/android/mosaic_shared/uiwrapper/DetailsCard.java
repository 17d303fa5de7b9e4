/*
 * Collects a title and attribute rows and renders them into an inflated card layout. getLayout
 * shows the title and divider only when a name is set. It then builds a TableLayout with one row
 * per attribute that supplies one and appends it to the card's inner layout. With no attributes,
 * no table is added. Each call inflates a fresh view from the current name and attributes.
 */
package com.melnofen.android.mosaic_shared.uiwrapper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.R;

import java.util.List;

public class DetailsCard {
    /**
     * Empty by default, so the title and divider stay hidden unless setName gives a non-empty
     * name.
     */
    protected String _name = "";
    /**
     * May contain nulls; getLayout logs and skips them.
     */
    protected List<DetailsAttributeInterface> _attributes = CollectionUtil.newArrayList();

    public void setName(String name) {
        _name = name;
    }

    public void addAttribute(DetailsAttributeInterface attribute) {
        _attributes.add(attribute);
    }

    public void addAttributes(List<DetailsAttributeInterface> attributes) {
        _attributes.addAll(attributes);
    }

    public LinearLayout getLayout( Context context )
    {
        LinearLayout cardView = new LinearLayout( context );
        // Inflates details_card_view with cardView as parent, so the findViewById calls below
        // search inside it.
        LinearLayout.inflate( context, R.layout.details_card_view, cardView );

        if (!StringUtil.isEmpty(_name)) {
            TextView title =  (TextView)cardView.findViewById(R.id.details_card_title);
            title.setVisibility(View.VISIBLE);
            title.setText(_name);
            ImageView divider = (ImageView)cardView.findViewById(R.id.details_card_divider);
            divider.setVisibility(View.VISIBLE);
        }

        if (_attributes.size() > 0) {
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.MATCH_PARENT);
            TableLayout attributeTable = new TableLayout( context );
            attributeTable.setLayoutParams(params);
            for (int i = 0; i < _attributes.size(); i++) {
                DetailsAttributeInterface attribute = _attributes.get(i);
                // A null attribute still uses up its index i, which affects the padding rule
                // below.
                if (attribute == null) {
                    Logr.error("Attribute was null! ");
                    continue;
                }
                TableRow row = attribute.getTableRow(context);
                if (row != null) {
                    //adding padding to tableRow
                    row.setPadding(20, i == 0 ? 20 : 0, 20, 20);
                    attributeTable.addView(row);
                }
            }
            LinearLayout cardLayout = (LinearLayout)cardView.findViewById(R.id.details_card_layout);
            // The table is attached only when at least one attribute was present, even if every
            // row was skipped.
            cardLayout.addView(attributeTable);
        }

        return cardView;
    }

}
