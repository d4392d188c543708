package com.calteto.newyorkscrollpaper.service.effect;

/**
 * An enum representing the direction of the user's swipe gesture. <br/>
 * <br/>
 * The current implementation only supports UP and DOWN as the image(s)
 * animation is currently only a vertical-based one.
 */
public enum SwipeDirection
{
    /**
     * Only the vertical directions exist, since the animations move vertically.
     */
    UP,
    DOWN
}
