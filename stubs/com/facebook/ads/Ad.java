// Stand-in for the ad network's SDK, which can't be reached here: an ad that can be loaded.
package com.facebook.ads;

/**
 * Empty here, while the SDK's Ad interface declares methods such as loadAd and destroy.
 */
public interface Ad {
}
