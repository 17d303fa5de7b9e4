/*
 * Renders one list row per BuildingList entry. Each row has a header with the building name and
 * address, and a room table below it that starts hidden and toggles when the row is tapped. Each
 * room line gets a background bar whose split shows free against taken spaces, parsed from a
 * summary such as "12/40". Data-set observers are ignored, so new data appears only when a new
 * adapter is installed. A null list produces one placeholder row with a no-activities message.
 */
package nl.fendefen.android.activity.availability;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnofen.android.MosaicSdk.Mosaic;

import java.util.List;

import nl.fendefen.android.json.pc.BuildingList;
import nl.fendefen.android.json.pc.Room;

public class AvailabilityListAdapter implements ListAdapter {

	private final List<BuildingList> workstationList;
	private final Activity mainActivity;


	public AvailabilityListAdapter(List<BuildingList> workstationList,
                                   Activity mainActivity) {
		this.workstationList = workstationList;
		this.mainActivity = mainActivity;
	}

	@Override
	public int getCount() {
		// A null list gives one placeholder row. An empty list gives zero rows, so the placeholder
		// branch in getView is not reached for it.
		return workstationList != null ? workstationList.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mainActivity.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so every call inflates a new row and rebuilds its room table
		// from scratch.
		View LayoutView = inflater.inflate(Mosaic.getResId(mainActivity.getApplicationContext(),
                "layout", "rug_aw_dropdown_list_layout_availability"), null);
        //noinspection ConstantConditions
        LinearLayout mainItem = (LinearLayout) LayoutView;

		// Check if workstations > 0 otherwise no rooms could be displayed
		if (workstationList != null && workstationList.size() > 0) {

			// Determine screen size
			Display display = mainActivity.getWindowManager()
					.getDefaultDisplay();
            //noinspection deprecation
            float displayWidth = display.getWidth();
            // The bar spans 90% of the display width; on a 1080-pixel screen that is 972 pixels.
            final int barWidth = (int) (.9f * displayWidth);

			TableLayout roomTable = (TableLayout) mainItem.findViewById(Mosaic
					.getResId(mainActivity.getApplicationContext(), "id",
                    "rug_aw_table_layout_activities"));
			roomTable.setVisibility(View.GONE);

			// Toggle the room table when pressed
			mainItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// v is the row that was tapped, so the table is looked up inside that row and
					// only that row's rooms are shown or hidden.
					TableLayout roomTable = (TableLayout) v
							.findViewById(Mosaic
									.getResId(mainActivity.getApplicationContext(),
                                            "id", "rug_aw_table_layout_activities"));
					if (roomTable.getVisibility() == View.VISIBLE) {
						roomTable.setVisibility(View.GONE);
					} else {
						roomTable.setVisibility(View.VISIBLE);
					}
				}
			});

			for (Room room : workstationList.get(position).getRoom()) {

				TableRow tableRow = new TableRow(mainActivity.getApplicationContext());
				tableRow.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT));

				TextView textView = new TextView(mainActivity.getApplicationContext());
				textView.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
				// Define styling
				textView.setTextColor(0xFF191927);

				// A summary such as "12/40" splits into {"12", "40"}; any text without exactly one
				// slash falls through to the plain background below.
				String [] spaces = room.getSummary().trim().split("/");

				// The bitmap is one pixel tall. Used as a background drawable, it is stretched
				// over the whole text view, so the two line segments become two coloured blocks.
				Bitmap bitmap = Bitmap.createBitmap(barWidth, 1,
                        Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bitmap);

				if (room.getRoomAvailable()) {
					textView.setText(room.getName() + " "
                            + room.getSummary());
					try {
						if (spaces.length == 2) {

							float spacesAvailable = Float.valueOf(spaces[0]);
							float spacesTotal = Float.valueOf(spaces[1]);

							// Example: 12/40 with a width of 972 gives 291. availablePaint's colour fills
							// 0..291 and occupiedPaint's colour fills 291..972.
							int availableWidth = (int) (0f + (spacesAvailable/spacesTotal)*barWidth);

							Paint occupiedPaint = new Paint();
							occupiedPaint.setStrokeWidth(2);
							occupiedPaint.setColor(0xFFFFE6E6);
							c.drawLine(availableWidth, 0, barWidth, 0, occupiedPaint);

							Paint availablePaint = new Paint();
							availablePaint.setStrokeWidth(2);
							availablePaint.setColor(0xFFEDFFE4);
							c.drawLine(0, 0, availableWidth, 0, availablePaint);
							//noinspection deprecation
							textView.setBackgroundDrawable(new BitmapDrawable(mainActivity.getResources(), bitmap));
						} else {
							textView.setBackgroundColor(0xFFEDFFE4);
						}
					} catch (Exception e) {
						// This catches a NumberFormatException from Float.valueOf when either side
						// of the slash is not a number; the row then gets the plain available
						// colour.
						Log.e("MDV", "Exception!!: "
                                + e.getLocalizedMessage());
						textView.setBackgroundColor(0xFFEDFFE4);
					}
				} else {
					// Unavailable rooms show "---" and a full-width bar in occupiedPaint's colour.
					textView.setText(room.getName() + " ---");
					Paint occupiedPaint = new Paint();
					occupiedPaint.setStrokeWidth(2);
					occupiedPaint.setColor(0xFFFFE6E6);
					c.drawLine(0, 0, barWidth, 0, occupiedPaint);
					//noinspection deprecation
					textView.setBackgroundDrawable(new BitmapDrawable(mainActivity.getResources(), bitmap));
				}
				tableRow.addView(textView);
				roomTable.addView(tableRow);
			}

			TextView textViewTop = (TextView) mainItem.findViewById(Mosaic
					.getResId(mainActivity.getApplicationContext(), "id",
                    "rug_aw_textViewTop"));
			// The header shows the building's name, and the line below it shows the address.
			textViewTop.setText(workstationList.get(position).getName());

			TextView textViewBottom = (TextView) mainItem
					.findViewById(Mosaic.getResId(mainActivity.getApplicationContext(),
                            "id", "rug_aw_textViewBottom"));
			textViewBottom.setText(workstationList.get(position).getAddress());
		} else {
			// This placeholder row has no room table content and no click listener.
			TextView textViewTop = (TextView) mainItem.findViewById(Mosaic
					.getResId(mainActivity.getApplicationContext(),
                            "id", "rug_aw_textViewTop"));
			textViewTop.setText(mainActivity.getString(Mosaic
					.getResId(mainActivity.getApplicationContext(), "string",
                            "rug_aw_message_no_activities")));
		}
		return mainItem;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		// This always reports non-empty, even when getCount returns 0.
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
        //Not needed
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
        //Not needed
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows report themselves disabled, so the list does no item selection; expanding a row
		// relies only on the click listener set on it.
		return false;
	}


}
