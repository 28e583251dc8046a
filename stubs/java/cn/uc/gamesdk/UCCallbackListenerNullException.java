/* Stand-in for UC's missing-callback exception. */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
}
