/*
 * Wraps a MapConfiguration so it can be shown through ViewObjectInterface: the title is the
 * configuration's name, and every other text, date, image and color accessor returns null or 0.
 */
package com.melnofen.android.maps.uiwrapper;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.mosaic_shared.maps.MapConfiguration;

import java.io.Serializable;

public class MapConfigurationViewObject extends MapConfiguration implements ViewObjectInterface, Serializable {
	/**
	 * Each call returns a new factory, and each newBean call yields a fresh, unfilled
	 * MapConfigurationViewObject for the caller to populate.
	 */
	public static BeanFactory getFactory() {
		return new BeanFactory() {
			@Override
			public Object newBean(){
				return new MapConfigurationViewObject();
			}
		};
	}

	@Override
	public String getTitle() {
		return (getName());
	}

	@Override
	public String getBody() {
		return null;
	}

	@Override
	public DateObject getDate() {
		return null;
	}

	@Override
	public int getImageResource() {
		return 0;
	}

	@Override
	public int getImageResourceTwo() {
		return 0;
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public int getBackgroundResourceID() {
		return 0;
	}

	@Override
	public int getTextColor() {
		return 0;
	}

	@Override
	public String getWebViewContent() {
		return null;
	}

	@Override
	public String getWebViewBaseURL() {
		return null;
	}
}
