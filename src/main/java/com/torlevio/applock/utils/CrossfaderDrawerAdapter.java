/*
 * Adapts a Crossfader to the MaterialDrawer ICrossfader interface by forwarding both calls to the
 * wrapped instance.
 */
package com.torlevio.applock.utils;

import com.mikepenz.crossfader.Crossfader;

public class CrossfaderDrawerAdapter implements com.mikepenz.materialdrawer.interfaces.ICrossfader {
    /**
     * Set once in the constructor and used without a null check, so it must not be null.
     */
    private Crossfader crossfader;

    public CrossfaderDrawerAdapter(Crossfader crossfader) {
        this.crossfader = crossfader;
    }

    @Override
    public void crossfade() {
        crossfader.crossFade();
    }

    @Override
    public boolean isCrossfaded() {
        return crossfader.isCrossFaded();
    }
}
