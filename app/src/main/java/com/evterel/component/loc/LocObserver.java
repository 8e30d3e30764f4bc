/*
 * Callback that LocService calls with every new location fix.
 */
package com.evterel.component.loc;

import com.evterel.component.entity.EmLoc;

public interface LocObserver {
    void receiveLoc(EmLoc emLoc);
}
