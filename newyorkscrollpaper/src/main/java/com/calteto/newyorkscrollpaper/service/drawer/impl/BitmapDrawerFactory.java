/*
 * Builds one instance of each drawing strategy under a name key and hands out that same instance
 * on every lookup, so animation state lives on shared objects.
 */
package com.calteto.newyorkscrollpaper.service.drawer.impl;

import com.calteto.newyorkscrollpaper.service.drawer.IBitmapDrawer;

import java.util.HashMap;
import java.util.Map;

public class BitmapDrawerFactory
{
    public static final String FADE = "fade";
    public static final String SLIDE = "slide";
    public static final String ROTATE = "rotate";
    public static final String DEFAULT = "none";

    private Map<String, IBitmapDrawer> drawersMap = new HashMap<String, IBitmapDrawer>();

    private BitmapDrawerFactory()
    {
        drawersMap.put(FADE, new BitmapFadeDrawer());
        drawersMap.put(ROTATE, new BitmapRotationDrawer());
        drawersMap.put(SLIDE, new BitmapSlideDrawer());
        drawersMap.put(DEFAULT, new DefaultBitmapDrawer());
    }

    /**
     * Returns null for a name that is not one of the four keys.
     */
    public IBitmapDrawer getBitmapDrawer(String bitmapAnimation)
    {
        return drawersMap.get(bitmapAnimation);
    }

    public static BitmapDrawerFactory getInstance()
    {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * builds the instance once even across threads.
     */
    private static class InstanceHolder
    {
        private final static BitmapDrawerFactory instance = new BitmapDrawerFactory();
    }
}
