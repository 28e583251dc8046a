/*
 * Stand-in for the Tencent MSDK: the observer of logins, relations, wake-ups and shares.
 */
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
    void OnLoginNotify(LoginRet ret);

    void OnRelationNotify(RelationRet relationRet);

    void OnWakeupNotify(WakeupRet ret);

    String OnCrashExtMessageNotify();

    void OnShareNotify(ShareRet ret);
}
