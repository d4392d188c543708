/*
 * Swipe direction; the drawers treat any value but UP, null included, as DOWN.
 */
package com.calteto.catone.service.effect;

public enum SwipeDirection {

    UP, DOWN;

}
