/*
 * Lazily created single registry that maps each effect name to one shared IBitmapDrawer, so every
 * lookup of a name returns the same object and its animation state.
 */
package com.calteto.catone.service.drawer.impl;

import com.calteto.catone.service.drawer.IBitmapDrawer;

import java.util.HashMap;
import java.util.Map;

public class BitmapDrawerFactory {

    public static final String ROTATE = "rotate",
                               FADE = "fade",
                               SLIDE = "slide",
                               DEFAULT = "none";

    private Map<String, IBitmapDrawer> drawersMap;

    private BitmapDrawerFactory(){

        this.drawersMap = new HashMap<String, IBitmapDrawer>();

        this.drawersMap.put(FADE, new BitmapFadeDrawer());
        this.drawersMap.put(ROTATE, new BitmapRotationDrawer());
        this.drawersMap.put(SLIDE, new BitmapSlideDrawer());
        this.drawersMap.put(DEFAULT, new DefaultBitmapDrawer());

    }

    public IBitmapDrawer getBitmapDrawer(String bitmapAnimation){
        // Returns null for any name other than the four constants.
        return this.drawersMap.get(bitmapAnimation);
    }

    public static BitmapDrawerFactory getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and class
     * initialization runs that creation once.
     */
    private static class InstanceHolder{
        private final static BitmapDrawerFactory instance = new BitmapDrawerFactory();
    }

}
