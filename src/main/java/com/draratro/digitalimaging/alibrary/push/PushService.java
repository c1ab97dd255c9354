package com.draratro.digitalimaging.alibrary.push;

import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Push notification registration state. No push provider is linked into this build, so the user's
 * opt-in is kept for when one registers.
 */
@Singleton
public class PushService {
    private volatile boolean _userPushOptIn = false;

    @Inject
    public PushService() {
    }

    public void setUserPushOptIn(boolean optIn) {
        if (_userPushOptIn != optIn) {
            DpsLog.d(DpsLogCategory.ACTIVITY, "Push opt-in changed to %b", optIn);
        }
        _userPushOptIn = optIn;
    }
}
