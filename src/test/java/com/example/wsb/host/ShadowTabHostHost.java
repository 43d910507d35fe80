package com.example.wsb.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host shadow: gives TabHost back its real code (Robolectric's own only records tabs). */
@Implements(TabHost.class)
public class ShadowTabHostHost extends ShadowViewGroup {
}
