// Stand-in for the ad SDK's load error (see AdView): the no-fill every load reports.
package com.google.android.gms.ads;

public class LoadAdError {
    public static final LoadAdError NO_FILL = new LoadAdError();
}
