// Stand-in for the Facebook Audience Network SDK's Ad: the ad object handed to AdListener callbacks.
package com.facebook.ads;

public interface Ad {
}
