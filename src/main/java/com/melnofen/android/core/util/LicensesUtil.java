/*
 * Shows a dialog listing third-party components with their license terms. show pairs the two
 * arrays by index into LicenseItem records and sets an ItemAdapter on a ListView inside an
 * AlertDialog. The adapter fills each row's component and license text views, and lets links in
 * the license text be tapped.
 */
package com.melnofen.android.core.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnofen.android.core.R;

import java.util.ArrayList;
import java.util.List;

public class LicensesUtil {

	/**
	 * Displays the licenses. componentNames and termsUrls should be the same size.
	 * 
	 * @param componentNames
	 * @param termsUrls
	 */
	public static void show(Context context, String[] componentNames, String[] termsUrls) {
		ListView list = new ListView(context);
		AlertDialog dlg = new AlertDialog.Builder(context)
				.setView(list)
				.setTitle(R.string.third_party_licenses)
				.setPositiveButton(R.string.ok, null)
				.create();
		
		List<LicenseItem> items = new ArrayList<>();
		// The loop follows componentNames: a shorter termsUrls throws
		// ArrayIndexOutOfBoundsException, and any extra entries in termsUrls are ignored.
		for (int i = 0; i < componentNames.length; i++) {
			LicenseItem item = new LicenseItem();
			item._componentName = componentNames[i];
			item._license = termsUrls[i];
			items.add(item);
		}
		ItemAdapter adapter = new ItemAdapter(context, items);
		list.setAdapter(adapter);
		
		dlg.show();
	}

	private static class ItemAdapter extends ArrayAdapter<LicenseItem> {

		LayoutInflater _inflater;
		
		public ItemAdapter(Context context, List<LicenseItem> items) {
			// Resource id 0 is passed because getView inflates its own row layout and never uses
			// the one ArrayAdapter would.
			super(context, 0, items);
			_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when there is no recycled view, and are disabled once, at
			// inflation; recycled rows keep that state.
			if (convertView == null) {
				convertView = _inflater.inflate(R.layout.license_list_item, parent, false);
				convertView.setEnabled(false);
			}
			
			TextView component = (TextView) convertView.findViewById(R.id.component);
			TextView license = (TextView) convertView.findViewById(R.id.license);
			
			LicenseItem item = getItem(position);
			component.setText(item._componentName);
			license.setText(item._license);
			// Lets any link spans in the license text respond to taps instead of being inert text.
			license.setMovementMethod(LinkMovementMethod.getInstance());
			
			return convertView;
		}
	}
	
	private static class LicenseItem {
		String _componentName;
		String _license;
	}
}
