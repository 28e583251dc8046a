/*
 * Stand-in for the WanDouJia (豌豆荚) game SDK: how a login ended.
 */
package com.wandoujia.mariosdk.plugin.api.model.model;

public enum LoginFinishType {
    LOGIN, CANCEL
}
