// Stand-in for the Facebook Audience Network AdSize: one size constant.
package com.facebook.ads;

public class f {

    public static final f a = new f();
}
