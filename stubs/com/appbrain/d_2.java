// Plain stand-in for the promo ad SDK's entry point, under the shrunk build's names: it shows
// nothing and tells no listener anything.
package com.appbrain;

import android.content.Context;

public class d_2 {

    public static d_2 a() {
        return new d_2();
    }

    public void b(Context context, b_2 ad) {
    }
}
