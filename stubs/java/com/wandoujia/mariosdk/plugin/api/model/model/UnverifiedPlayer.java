/*
 * Stand-in for the WanDouJia (豌豆荚) game SDK: the player a login returns.
 */
package com.wandoujia.mariosdk.plugin.api.model.model;

public class UnverifiedPlayer {
    private final String id;

    public UnverifiedPlayer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
