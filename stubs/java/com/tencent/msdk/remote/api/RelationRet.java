/*
 * Stand-in for the Tencent MSDK: a relation-chain answer (unused here).
 */
package com.tencent.msdk.remote.api;

public class RelationRet {
}
