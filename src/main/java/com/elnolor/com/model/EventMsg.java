/*
 * Carries one string message, set once in the constructor, with no getter.
 */
package com.elnolor.com.model;

/**
 * An EventBus message.
 */
public class EventMsg {

    private final String msg;

    public EventMsg(String msg) {
        this.msg = msg;
    }
}
