// Stand-in for the ad service's request (not served here): ConsentSDK's stand-in builds one.
package com.google.android.gms.ads;

public class AdRequest {
}
