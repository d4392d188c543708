/*
 * Lazily created singleton that maps each effect name to one shared drawer instance; the holder
 * class is initialised on the first getInstance call.
 */
package com.calteto.dog.service.drawer.impl;

import com.calteto.dog.service.drawer.IBitmapDrawer;

import java.util.HashMap;
import java.util.Map;

public class BitmapDrawerFactory {
	private BitmapDrawerFactory() {
		// The map's field initialiser runs before this body, so the map already exists here.
		drawersMap.put(FADE, new BitmapFadeDrawer());
		drawersMap.put(ROTATE, new BitmapRotationDrawer());
		drawersMap.put(SLIDE, new BitmapSlideDrawer());
		drawersMap.put(DEFAULT, new DefaultBitmapDrawer());
	}

	public static final String FADE = "fade";
	public static final String ROTATE = "rotate";
	public static final String SLIDE = "slide";
	public static final String DEFAULT = "none";

	private Map<String, IBitmapDrawer> drawersMap = new HashMap<String, IBitmapDrawer>();

	public IBitmapDrawer getBitmapDrawer(String drawer) {
		// An unknown name gives null.
		return drawersMap.get(drawer);
	}

	
	private static class InstanceHolder {
		private static final BitmapDrawerFactory instance = new BitmapDrawerFactory();
	}
	
	public static BitmapDrawerFactory getInstance() {
		return InstanceHolder.instance;
	}
}
