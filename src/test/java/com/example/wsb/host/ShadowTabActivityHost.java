package com.example.wsb.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Host shadow: gives TabActivity back its real code (Robolectric's own hands out a detached TabHost). */
@Implements(TabActivity.class)
public class ShadowTabActivityHost extends ShadowActivityGroup {
}
