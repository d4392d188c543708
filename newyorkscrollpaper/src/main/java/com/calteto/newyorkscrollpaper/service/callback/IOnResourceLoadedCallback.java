package com.calteto.newyorkscrollpaper.service.callback;

/**
 * A callback interection used for notifying external classes when a
 * (resource) object has been loaded
 */
public interface IOnResourceLoadedCallback<R>
{
    /**
     * Called with the object once it has been loaded; the type parameter fixes what that object
     * is.
     */
    public void performCallback(R loadedObj);
}
