/*
 * Sends HTTP GET, form POST and JSON POST requests through one shared OkHttp client and reports
 * each result to a BaseHttpResponseHandler on the Android main thread. Every public method builds
 * a Request and hands it to execute. execute calls onStart on the caller's thread and then queues
 * the call, so it returns at once. CustomCallBack gets OkHttp's result on a background thread,
 * reads the whole body there, and then posts onSuccess or onFailure, followed by onFinish, to the
 * main-thread Handler. With a null handler the request is still sent, but nothing is reported.
 */
package com.cd.ll.game.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CoreRestClient extends SdkUrl{


    /**
     * One static client is shared by this class and every subclass, so all requests share its
     * connection pool; connect and read each time out after 8 seconds.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .build();

    /**
     * Every handler callback is posted through this main-looper Handler, so handler code may
     * update the UI directly.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * With params, url must be an absolute http or https URL that HttpUrl.parse accepts; entries
     * with an empty or null key are skipped and a null or empty value is sent as an empty string,
     * e.g. {"a": null, "": "x"} yields "?a=".
     */
    public static void executeGet(String url, Map<String,String> params, final BaseHttpResponseHandler responseHandler){
        Request.Builder builder = new Request.Builder().get();
        if(params != null && !params.isEmpty()){
            HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url).newBuilder();
            for(Map.Entry<String, String> param : params.entrySet()){
                String key = param.getKey();
                String value = param.getValue();
                if(TextUtils.isEmpty(key)){
                    continue;
                }
                if(TextUtils.isEmpty(value)){
                    value = "";
                }
                httpUrlBuilder.addQueryParameter(key, value);
            }
            builder.url(httpUrlBuilder.build());
        }else{
            builder.url(url);
        }
        execute(builder.build(), responseHandler);
    }

    /**
     * Uses the same key and value rules as executeGet, but encodes the pairs as a form body; a
     * null or empty map still sends a POST with an empty form.
     */
    public static void executePostQueryParameter(final String url, Map<String,String> params, final BaseHttpResponseHandler responseHandler){
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if(params != null && !params.isEmpty()){
            for(Map.Entry<String, String> rp : params.entrySet()){
                String key = rp.getKey();
                String value = rp.getValue();
                if(TextUtils.isEmpty(key)){
                    continue;
                }
                if(TextUtils.isEmpty(value)){
                    value = "";
                }
                //form
                formBodyBuilder.add(key, value);
            }
        }
        execute(new Request.Builder()
                .url(url)
                .post(formBodyBuilder.build())
                .build(), responseHandler);
    }

    /**
     * jsonStr is sent unchanged as the body, encoded as UTF-8.
     */
    public static void executePostJson(final String url, String jsonStr, final BaseHttpResponseHandler responseHandler){
        execute(new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr))
                .build(), responseHandler);
    }

    /**
     * onStart runs synchronously before any network work, so it always precedes onSuccess or
     * onFailure and onFinish for the same handler.
     */
    private static void execute(Request request, final BaseHttpResponseHandler responseHandler){
        if(responseHandler != null){
            //ok start to do
            responseHandler.onStart();
        }
        Call call = client.newCall(request);
        call.enqueue(new CustomCallBack(responseHandler));
    }

    private static class CustomCallBack implements Callback {

        BaseHttpResponseHandler mResponseHandler;

        public CustomCallBack(BaseHttpResponseHandler responseHandler){
            mResponseHandler = responseHandler;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            if(mResponseHandler != null){
                //FAIL回调主线程
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The code -1 marks a transport failure: there are no headers and no body,
                        // only the exception.
                        mResponseHandler.onFailure(-1, null, null, e);
                        mResponseHandler.onFinish();
                    }
                });
            }
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            if(mResponseHandler != null){
                // bytes() blocks and reads the full body, so it runs here on OkHttp's thread; if
                // the read fails, it is rerouted to onFailure so the handler still receives
                // onFailure and onFinish.
                byte[] retbytes = null;
                try {
                    retbytes = response.body().bytes();
                } catch (IOException e) {
                    Log.e("coresdk",e.toString());
                    onFailure(call, e);
                    return;
                }
                final byte[] finalRetbytes = retbytes;

                //ok回调主线程
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int httpCode = response.code();
                        Map<String,String> retHeaders = convertResponseHeader(response);
                        // isSuccessful is true only for 2xx codes; any other status goes to
                        // onFailure with its code, headers and body, and a null exception.
                        if(response.isSuccessful()){
                            mResponseHandler.onSuccess(httpCode, retHeaders, finalRetbytes);
                        }else{
                            mResponseHandler.onFailure(httpCode, retHeaders, finalRetbytes, null);
                        }
                        mResponseHandler.onFinish();
                    }
                });
            } else {
                // With no handler to consume the body, the response is closed here to release its
                // connection.
                response.close();
            }
        }

        /**
         * Returns null when the response has no headers, so handlers must accept a null map; a
         * repeated header name keeps only its last value, e.g. two Set-Cookie lines leave only the
         * second.
         */
        final Map<String,String> convertResponseHeader(Response response){
            Headers headers = response.headers();
            Map<String,String> rspHeaderMap = null;
            if(headers != null && headers.size() > 0){
                rspHeaderMap = new HashMap<String,String>();
                for(int i = 0; i < headers.size(); i++){
                    rspHeaderMap.put(headers.name(i), headers.value(i));
                }
            }
            return rspHeaderMap;
        }
    }
}
