/*
 * Renders one message string as a table row by inflating details_attribute_message and filling its
 * text view.
 */
package com.melnofen.android.mosaic_shared.uiwrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnofen.android.mosaic_shared.R;

public class DetailsMessageAttribute implements DetailsAttributeInterface {
    private String _message;

    public DetailsMessageAttribute(String message) {
        _message = message;
    }

    public TableRow getTableRow(Context context) {
        int messageLayout = R.layout.details_attribute_message;
        TableRow attributeRow = new TableRow(context);
        // attributeRow only supplies layout parameters and is never attached. The return cast
        // requires the layout's root to be a TableRow.
        View messageView = ((LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(messageLayout, attributeRow, false);

        TextView txtMessage = (TextView) messageView.findViewById(R.id.details_attribute_message);
        // A layout without the message view still returns the row, just without text.
        if (txtMessage != null) {
            txtMessage.setText(_message);
        }

        return (TableRow) messageView;
    }

}
