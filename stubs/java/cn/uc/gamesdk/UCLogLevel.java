/* Stand-in for UC's log levels. */
package cn.uc.gamesdk;

public enum UCLogLevel { ERROR }
