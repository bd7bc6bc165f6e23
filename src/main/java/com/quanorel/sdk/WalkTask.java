/*
 * Runnable that reads field j of the walker it holds and passes a new b.e built from that value to
 * b on j's field b.
 */
package com.quanorel.sdk;

import com.iab.omid.library.yoc.walking.a;
import com.iab.omid.library.yoc.walking.b;
import com.iab.omid.library.yoc.walking.c;

public class WalkTask implements Runnable {
    public final a walker;

    public WalkTask(a walker) {
        this.walker = walker;
    }

    @Override
    public void run() {
        c target = this.walker.j;

        target.b.b(new b.e(target));
    }
}
