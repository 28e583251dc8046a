/* Stand-in for UC's placed-order bean. */
package cn.uc.gamesdk.info;

public class OrderInfo {
}
