/* Stand-in for UC's screen orientations. */
package cn.uc.gamesdk;

public enum UCOrientation { LANDSCAPE, PORTRAIT }
