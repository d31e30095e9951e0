// Stand-in for the DU ad-unlock SDK: the features it can lock.
package com.duapps.adunlock;

public enum LockedFeature {
    AUTO_KILL_APP
}
