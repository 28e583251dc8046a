/*
 * Prefixes a relative path with the pay service base and forwards it to CoreRestClient's GET or
 * form POST, so callers pass only an endpoint path from SdkUrl.
 */
package com.cd.ll.game.common;

import java.util.Map;

public class TwitterRestPayClient extends CoreRestClient{

	
    public static void get(String url, Map<String,String> params, BaseHttpResponseHandler responseHandler){

        executeGet(getAbsoluteUrl(url), params,responseHandler);
    }

    public static void post(String url, Map<String,String> params, BaseHttpResponseHandler responseHandler){

        executePostQueryParameter(getAbsoluteUrl(url), params,responseHandler);
    }

    /**
     * Checks SdkUrl.DEBUG on every call; in debug mode it prints and returns the test-host URL,
     * otherwise it returns PAY_DOMAIN plus the path unchanged.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        if(SdkUrl.DEBUG){
            System.out.println(PAY_DOMAIN_TEST+ relativeUrl);
            return PAY_DOMAIN_TEST+ relativeUrl;
        }else{
            return PAY_DOMAIN + relativeUrl;
        }
    }


}
