/*
 * Checked exception that SDK calls throw when they are given a null callback listener.
 */
package com.cd.ll.game.sdk;

/**
 * 回调侦听器为空
 */
public class SDKCallbackListenerNullException extends Exception {

    public SDKCallbackListenerNullException(String msg) {
        super(msg);
    }
}
