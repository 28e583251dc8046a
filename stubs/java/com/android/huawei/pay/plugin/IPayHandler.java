/* Stand-in for Huawei's pay plugin result callback. */
package com.android.huawei.pay.plugin;

import java.util.Map;

public interface IPayHandler {
    void onFinish(Map<String, String> payResultInfo);
}
