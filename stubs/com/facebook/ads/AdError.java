// Stand-in for the Facebook Audience Network AdError.
package com.facebook.ads;

public class AdError {
}
