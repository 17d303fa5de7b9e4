/*
 * Shows a popup of five module shortcuts and returns the tapped one's index to the caller as the
 * activity result. safeOnCreate builds one ModuleHolder per module and stores it under the module
 * name. Each holder hides its slot when the app descriptor says the module is absent from the
 * current campus, and counts the slots it leaves shown. refactorUIIfNeeded then runs once, after
 * every holder exists, and may move the news shortcut into an earlier hidden slot. All clicks go
 * through one shared listener, which reads the icon's tag, looks the holder up by name and
 * finishes with that holder's result.
 */
package com.melnofen.android.central.widgets;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnofen.android.central.R;
import com.melnofen.android.central.util.WidgetUtil;
import com.melnofen.android.mosaic_shared.activity.MosaicFragmentActivity;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;

import java.util.HashMap;

public class RowSearchWidgetPopupActivity extends MosaicFragmentActivity
{
	/**
	 * Keyed by module name, which is also each icon's tag, so the click listener can find a holder
	 * from the view it receives.
	 */
	private HashMap<String, ModuleHolder> _moduleMap = new HashMap<String, ModuleHolder>();
	/**
	 * Parallel to _moduleIDs: index i gives one module's name and ID, and the same index is the
	 * slot number and the result code passed to its holder.
	 */
	private String[] _moduleNames = { InterModuleConstants.MAPS.getModuleName(), InterModuleConstants.LIBRARY.getModuleName(), InterModuleConstants.DIRECTORY.getModuleName(), InterModuleConstants.COURSES.getModuleName(), InterModuleConstants.NEWS.getModuleName() };
	private String[] _moduleIDs = { InterModuleConstants.MAPS.getModuleID(), InterModuleConstants.LIBRARY.getModuleID(), InterModuleConstants.DIRECTORY.getModuleID(), InterModuleConstants.COURSES.getModuleID(), InterModuleConstants.NEWS.getModuleID() };
	/**
	 * Raised only from the ModuleHolder constructor, so the count is complete once all five
	 * holders are built.
	 */
	private int _enabledModulesCount = 0;
	
	/**
	 * Ties one module's slot views to the result code a click on it returns; the constructor also
	 * wires the click listener and the name tag.
	 */
	private class ModuleHolder
	{
		ImageView icon;
		TextView label;
		LinearLayout viewHolderLayout;
		int result;
		boolean isEnabled;
		
		public ModuleHolder(String moduleID, String moduleName, ImageView moduleIcon, TextView moduleLabel, LinearLayout layout, AppDescriptor descriptor, View.OnClickListener onClickListener, int result)
		{
			this.icon = moduleIcon;
			this.icon.setOnClickListener(onClickListener);
			this.icon.setTag(moduleName);
			this.label = moduleLabel;
			this.viewHolderLayout = layout;
			if (!descriptor.containsModuleInCurrentCampus(moduleID))
			{
				this.icon.setVisibility(View.GONE);
				this.label.setVisibility(View.GONE);
				this.viewHolderLayout.setVisibility(View.GONE);
				// A hidden slot returns -1 and is not counted as enabled.
				this.result = -1;
				this.isEnabled = false;
			}
			else
			{
				this.result = result;
				this.isEnabled = true;
				RowSearchWidgetPopupActivity.this._enabledModulesCount++;
			}
		}
	}
	
	@Override
	public int getLayout()
	{
		return R.layout.widget_search_row_popup_activity;
	}

	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);
		
		AppDescriptor descriptor = AppDescriptor.getAppDescriptor(this);
		
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The tag is a module name. After a move, the relocated icon carries the news
				// name, so this lookup reaches the news holder, whose result stays 4.
				RowSearchWidgetPopupActivity.this.setResult(_moduleMap.get(v.getTag()).result);
				RowSearchWidgetPopupActivity.this.finish();
			}			
		};
		
		ImageView moduleImage = ((ImageView) this.findViewById(R.id.widget_search_popup_module_icon1));
		Drawable selector = WidgetUtil.getWidgetPopupSelector(this, 2);
		moduleImage.setBackgroundDrawable(selector);
		this._moduleMap.put(this._moduleNames[0], new ModuleHolder(this._moduleIDs[0], this._moduleNames[0], (ImageView) this.findViewById(R.id.widget_search_popup_module_icon1), (TextView) this.findViewById(R.id.widget_search_popup_module_label1), (LinearLayout) this.findViewById(R.id.widget_popup_icon1), descriptor, listener, 0));
		
		moduleImage = ((ImageView) this.findViewById(R.id.widget_search_popup_module_icon2));
		selector = WidgetUtil.getWidgetPopupSelector(this, 4);
		moduleImage.setBackgroundDrawable(selector);
		this._moduleMap.put(this._moduleNames[1], new ModuleHolder(this._moduleIDs[1], this._moduleNames[1], (ImageView) this.findViewById(R.id.widget_search_popup_module_icon2), (TextView) this.findViewById(R.id.widget_search_popup_module_label2), (LinearLayout) this.findViewById(R.id.widget_popup_icon2), descriptor, listener, 1));
		

		moduleImage = ((ImageView) this.findViewById(R.id.widget_search_popup_module_icon3));
		selector = WidgetUtil.getWidgetPopupSelector(this, 1);
		moduleImage.setBackgroundDrawable(selector);
		this._moduleMap.put(this._moduleNames[2], new ModuleHolder(this._moduleIDs[2], this._moduleNames[2], (ImageView) this.findViewById(R.id.widget_search_popup_module_icon3), (TextView) this.findViewById(R.id.widget_search_popup_module_label3), (LinearLayout) this.findViewById(R.id.widget_popup_icon3), descriptor, listener, 2));

		moduleImage = ((ImageView) this.findViewById(R.id.widget_search_popup_module_icon4));
		selector = WidgetUtil.getWidgetPopupSelector(this, 0);
		moduleImage.setBackgroundDrawable(selector);
		this._moduleMap.put(this._moduleNames[3], new ModuleHolder(this._moduleIDs[3], this._moduleNames[3], (ImageView) this.findViewById(R.id.widget_search_popup_module_icon4), (TextView) this.findViewById(R.id.widget_search_popup_module_label4), (LinearLayout) this.findViewById(R.id.widget_popup_icon4), descriptor, listener, 3));

		moduleImage = ((ImageView) this.findViewById(R.id.widget_search_popup_module_icon5));
		selector = WidgetUtil.getWidgetPopupSelector(this, 3);
		moduleImage.setBackgroundDrawable(selector);
		this._moduleMap.put(this._moduleNames[4], new ModuleHolder(this._moduleIDs[4], this._moduleNames[4], (ImageView) this.findViewById(R.id.widget_search_popup_module_icon5), (TextView) this.findViewById(R.id.widget_search_popup_module_label5), (LinearLayout) this.findViewById(R.id.widget_popup_icon5), descriptor, listener, 4));
		
		// Must follow all five holders, because it reads _enabledModulesCount and every map entry.
		this.refactorUIIfNeeded();
	}

	/**
	 * When some modules are disabled and the news module is enabled, moves the news module
	 * into the first disabled slot so the visible modules are not left with a gap.
	 */
	private void refactorUIIfNeeded()
	{
		// With exactly one enabled module there is nothing to close up, and with five no slot is
		// hidden. Example: maps and library absent, the other three present. The count is 3, the
		// loop records the maps holder at index 0, skips library, passes directory and courses,
		// and at index 4 moves news into slot 0.
		if (this._enabledModulesCount > 1 && this._enabledModulesCount < 5 && this._moduleMap.get(InterModuleConstants.NEWS.getModuleName()).isEnabled)
		{
			ModuleHolder firstDisabledModuleHolder = null;
			for (int i = 0; i < this._moduleNames.length; i++)
			{
				String key = this._moduleNames[i];
				ModuleHolder thisModule = this._moduleMap.get(key);
				if (thisModule.isEnabled)
				{
					if (key.equalsIgnoreCase(InterModuleConstants.NEWS.getModuleName()) && firstDisabledModuleHolder != null)
					{
						firstDisabledModuleHolder.label.setText(thisModule.label.getText());
						firstDisabledModuleHolder.label.setVisibility(View.VISIBLE);
						// Copies the news background so the target slot looks like the news slot
						// instead of keeping its own selector.
						firstDisabledModuleHolder.icon.setBackgroundDrawable(thisModule.icon.getBackground());
						firstDisabledModuleHolder.icon.setTag(InterModuleConstants.NEWS.getModuleName());
						firstDisabledModuleHolder.icon.setVisibility(View.VISIBLE);
						firstDisabledModuleHolder.viewHolderLayout.setVisibility(View.VISIBLE);
						// 4 is the news index in _moduleNames and the result a news click returns.
						firstDisabledModuleHolder.result = 4;
						firstDisabledModuleHolder.isEnabled = true;

						//We also need to "hide" the old newsfeed module
						thisModule.icon.setVisibility(View.GONE);
						thisModule.label.setVisibility(View.GONE);
						thisModule.viewHolderLayout.setVisibility(View.GONE);
						thisModule.isEnabled = false;
						
						//The news module has been moved - stop the for loop here.
						break;
					}
				}
				else
				{
					if (firstDisabledModuleHolder == null)
					{
						// Only the earliest hidden slot is kept; later hidden slots are passed
						// over.
						firstDisabledModuleHolder = thisModule;
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Back closes the popup with RESULT_OK instead of a module index.
			this.setResult(Activity.RESULT_OK);
			this.finish();
			break;
		default:
			super.onKeyDown(keyCode, event);
			break;
		}
		// false is returned for every key, including back.
		return false;
	}
}
