/*
 * Stand-in for the Tencent YSDK: a relation-chain answer (unused here).
 */
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
