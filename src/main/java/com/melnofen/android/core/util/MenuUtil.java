package com.melnofen.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.melnofen.android.core.R;

public class MenuUtil {

	public static void indicateAvailableMenuOptions(Context context, int resId) {
		// The (Object) cast passes a one-element array holding null, and not a null array, as
		// formatArgs.
		doIndicateAvailableMenuOptions(context, null, resId, (Object) null);
	}

	public static void indicateAvailableMenuOptions(Context context, Class<?> clazz, int resId) {
		doIndicateAvailableMenuOptions(context, clazz, resId, (Object) null);
	}

	public static void indicateAvailableMenuOptions(Context context, int resId, Object... formatArgs) {
		doIndicateAvailableMenuOptions(context, null, resId, formatArgs);
	}
	
	private static void doIndicateAvailableMenuOptions(Context context, Class<?> clazz, int resId, Object... formatArgs) {
		// The key passed to ToastUtil.showOnce is the given class's name, or the context's class
		// name when clazz is null. Overloads without a class therefore share one key per context
		// class.
		ToastUtil.showOnce(context, clazz != null ? clazz.getName() : context.getClass().getName(), resId, formatArgs);
	}
	
	/**
	 * Generic add menu option. Inflates the given menu resource into the menu and
	 * returns the menu item with id menuId for the caller to set up its own
	 * listeners.
	 * @param activity the activity whose menu inflater is used
	 * @param menu the menu to inflate into
	 * @param layoutResId the menu resource to inflate
	 * @param menuId the id of the item to return
	 * @return the menu item with id menuId, or null if not found
	 */
	public static MenuItem addMenu(Activity activity, Menu menu, int layoutResId, int menuId) {
		MenuInflater inflater = activity.getMenuInflater();
		// The whole resource is inflated into menu, and items already in menu stay as they are.
		inflater.inflate(layoutResId, menu);
		return menu.findItem(menuId);
	}
	
	/**
	 * Generic add search menu option. Inflates the search menu and
	 * returns the search menu item for the caller to set up its own
	 * onclick listener and set itself to be the search listener.
	 * @param activity the activity whose menu inflater is used
	 * @param menu the menu to inflate into
	 * @return the search menu item
	 */
	public static MenuItem addSearchMenu(Activity activity, Menu menu) {
		// Returns null if the search menu resource holds no item with id menu_search.
		return addMenu(activity, menu, R.menu.search_menu, R.id.menu_search);
	}
}
