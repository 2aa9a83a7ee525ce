// Plain stand-in for the promo ad SDK's listener, under the shrunk build's names.
package com.appbrain;

public interface i {

    void a();

    void a(boolean success);

    void b();
}
