/* Stand-in for UC's login UI kinds. */
package cn.uc.gamesdk;

public enum UCLoginFaceType { USE_WIDGET }
