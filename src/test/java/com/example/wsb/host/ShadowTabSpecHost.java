package com.example.wsb.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host shadow: gives TabHost.TabSpec back its real code. */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpecHost {
}
