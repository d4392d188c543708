/*
 * Swipe direction; the slide and rotation drawers branch on UP versus other values.
 */
package com.calteto.dog.service.effect;

public enum SwipeDirection {
	UP, DOWN;
}
