/*
 * Holds one mutable static int that callers read as the default icon.
 */
package com.lanrinex.tdzmclient;

public class Resources {
	public static int DefaultIcon = 2130837507;
}
