/*
 * Checks pieces of the common game code under Robolectric, each test on its own. An HTTP GET whose
 * reply ends before its declared length must reach the failure callback only. The keyed
 * encode/decode pair must round-trip and depend on its key. The JSON coder must keep each value's
 * Java type. The channel helper must read the channel from the APK's zip comment.
 */
package com.cd.ll.game.common;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.ApkCommentChannelHelper;

import com.bellalio.game.sdk.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CoreCodecTest {

    @Test
    public void answerCutOffMidBodyIsAFailure() throws Exception {
        // The reply declares a 100-byte body but writes only the 11 bytes of an unclosed JSON
        // object before the handler returns, so the client must report a failure rather than pass
        // partial JSON to onSuccess.
        StandInServer.start().on("cut.example", exchange -> {
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write("{\"status\":1".getBytes("UTF-8"));
            exchange.getResponseBody().flush();
        });
        // The callback may run after executeGet returns, so results are collected here and polled
        // with TestSupport.until; the exact one-element list also proves success and failure are
        // not both called.
        final List<String> heard = new ArrayList<String>();
        CoreRestClient.executeGet("http://cut.example/index.php", null, new BaseHttpResponseHandler() {
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                heard.add("success");
            }

            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                heard.add("failure");
            }
        });
        TestSupport.until(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("failure"), heard);
    }

    @Test
    public void authEncodeRoundTripsAndDependsOnKey() {
        // Mixes non-ASCII characters with ASCII, so the round trip must keep multibyte UTF-8
        // intact.
        String text = "密码pass_word-1234567890123456789";
        // A null key and a device key must give different output, and each decodes back only with
        // the key it was made with; no fixed ciphertext is checked.
        String wire = new MD5Encode().authEncode(text, null);
        String local = new MD5Encode().authEncode(text, "device-1");
        assertNotEquals(text, wire);
        assertNotEquals(wire, local);
        assertEquals(text, new MD5Decode().authcodeDecode(wire, null));
        assertEquals(text, new MD5Decode().authcodeDecode(local, "device-1"));
        assertNotEquals(text, new MD5Decode().authcodeDecode(local, "device-2"));
        assertNotEquals(text, new MD5Decode().authcodeDecode(local, null));
        // Input that is not Base64 must give an empty string, not an exception.
        assertEquals("", new MD5Decode().authcodeDecode("not base64 !", null));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void jsonDecodeKeepsShapesAndWholeNumbers() {
        // The input mixes an integer, a number beyond int range, a decimal, a numeric-looking
        // string, an explicit null and a nested list, so each assertion pins the Java type the
        // coder must produce.
        Map<String, Object> map = (Map<String, Object>) new JsonObjectCoder().decode(
                "{\"status\":1,\"big\":12345678901,\"money\":6.5,\"s\":\"102\",\"n\":null,"
                        + "\"list\":[2,{\"k\":\"v\"}]}", null);
        // Checked by parsing and by toString, so status passes as Integer or Long as long as it
        // prints 1 and not 1.0.
        assertEquals(1, Integer.parseInt(String.valueOf(map.get("status"))));
        assertEquals("1", map.get("status").toString());
        // 12345678901 is above Integer.MAX_VALUE (2147483647), so it must come back as a Long; the
        // expected value is boxed to Long and would not equal an Integer or Double.
        assertEquals(12345678901L, map.get("big"));
        assertEquals(6.5, (Double) map.get("money"), 0);
        assertEquals("102", map.get("s"));
        assertTrue(map.containsKey("n"));
        assertNull(map.get("n"));
        List<Object> list = (List<Object>) map.get("list");
        // Here the expected 2 is boxed as Integer, so a small number inside the list must be an
        // Integer, not a Long.
        assertEquals(2, list.get(0));
        assertEquals("v", ((Map<String, Object>) list.get(1)).get("k"));
        // Text that is not JSON, such as an HTML page, must decode to null.
        assertNull(new JsonObjectCoder().decode("<html>", null));
    }

    @Test
    public void apkCommentChannel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One file's comment carries a trailing space to show the helper trims it; the other has
        // no comment at all.
        File withComment = zip("channel_qq ");
        File without = zip(null);
        // The helper finds the APK through ApplicationInfo.sourceDir, so pointing it at each file
        // is enough; the last case names a file that does not exist and must give null, not an
        // exception.
        context.getApplicationInfo().sourceDir = withComment.getPath();
        assertEquals("channel_qq", ApkCommentChannelHelper.getChannel(context));
        context.getApplicationInfo().sourceDir = without.getPath();
        assertNull(ApkCommentChannelHelper.getChannel(context));
        context.getApplicationInfo().sourceDir = new File(without.getParent(), "missing.apk").getPath();
        assertNull(ApkCommentChannelHelper.getChannel(context));
    }

    /**
     * Builds a minimal zip with one one-byte entry; setComment stores the text in the end record
     * that close writes.
     */
    private static File zip(String comment) throws Exception {
        File file = File.createTempFile("core", ".apk");
        file.deleteOnExit();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        out.write(1);
        out.closeEntry();
        if (comment != null) {
            out.setComment(comment);
        }
        out.close();
        return file;
    }
}
