/*
 * Checks that FetchSdkUrlParams adds the common request fields and signs the map the same way
 * SdkServer.signed verifies it.
 */
package com.bellalio.game.sdk.task;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import standin.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FetchSdkUrlParamsTest {

    @Test
    public void signMatchesServerRule() throws Exception {
        TestSupport.server();
        // The private setting and the static mChannel are set directly, so fetchParams runs
        // without initSDK, the network or any UI.
        Field setting = SdkManager.class.getDeclaredField("mBellalioSdkSetting");
        setting.setAccessible(true);
        setting.set(SdkManager.defaultSDK(), TestSupport.setting("bellalio"));
        Field channel = SdkManager.class.getDeclaredField("mChannel");
        channel.setAccessible(true);
        channel.set(null, "ch1");

        Map<String, String> params = new HashMap<String, String>();
        // The username mixes Han characters, a space, & and = so that encoding is exercised;
        // extInfo is null and the stale sign must be replaced.
        params.put("username", "张三 a&b=c");
        params.put("extInfo", null);
        params.put("sign", "old");
        params = new FetchSdkUrlParams(RuntimeEnvironment.getApplication()).fetchParams(params);
        for (String key : new String[] {"appid", "channel", "platform", "device_id", "sdk_version",
                "sdk_version_code", "time"}) {
            assertFalse(key, params.get(key) == null || params.get(key).isEmpty());
        }
        assertEquals("ch1", params.get("channel"));
        // null values go out as "" (CoreRestClient) and are signed as ""
        params.put("extInfo", "");
        // The signature verifies only for unchanged values under the registered key: changing the
        // username or re-registering APPID with another key both make signed() false.
        assertTrue(SdkServer.signed(params));
        params.put("username", "李四");
        assertFalse(SdkServer.signed(params));
        SdkServer.games.put(TestSupport.APPID, "other-key");
        params.put("username", "张三 a&b=c");
        assertFalse(SdkServer.signed(params));
    }
}
