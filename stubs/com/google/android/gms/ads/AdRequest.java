// Stand-in for the Google Mobile Ads AdRequest: an empty request.
package com.google.android.gms.ads;

public class c_2 {

    /** Builder: new c_2.a().a() gives a request. */
    public static class a {

        public c_2 a() {
            return new c_2();
        }
    }
}
