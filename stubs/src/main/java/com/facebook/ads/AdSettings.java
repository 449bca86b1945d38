// Stand-in for the Facebook Audience Network SDK's AdSettings: there is no ad server here, so test devices change nothing.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
