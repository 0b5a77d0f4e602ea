package com.seldedor.betises;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test stand-in for the device's TabHost: call-through shadows that replace Robolectric's own
 * ShadowTabHost, which keeps tabs in a list and leaves the TabWidget without its indicators.
 * With these, the real TabHost runs and each tab gets its indicator view, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpecShadow {
	}
}
