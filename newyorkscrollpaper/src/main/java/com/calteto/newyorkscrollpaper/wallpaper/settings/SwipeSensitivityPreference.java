package com.calteto.newyorkscrollpaper.wallpaper.settings;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list of whole numbers whose chosen value is stored as an int, since the wallpaper reads the
 * swipe sensitivity with getInt.
 */
public class SwipeSensitivityPreference extends ListPreference
{
    public SwipeSensitivityPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value)
    {
        return persistInt(Integer.valueOf(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue)
    {
        // Before anything is stored the value is null, and 0 stands for it.
        int defaultValue = (defaultReturnValue == null) ? 0 : Integer.valueOf(defaultReturnValue);
        return String.valueOf(getPersistedInt(defaultValue));
    }
}
