// Stand-in for the Facebook Audience Network SDK (not served, no ad service here): an ad a listener hears of.
package com.facebook.ads;

public interface Ad {
}
