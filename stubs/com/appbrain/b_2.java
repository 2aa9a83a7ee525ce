// Plain stand-in for the promo ad SDK's ad options, under the shrunk build's names.
package com.appbrain;

public class b_2 {

    public void a(i listener) {
    }
}
