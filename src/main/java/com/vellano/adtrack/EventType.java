/*
 * Event kinds used by ad tracking. Each maps to a fixed string code, from "0" for SHOW to "4" for
 * ACTIVATE, which getValue returns.
 */
package com.vellano.adtrack;

/**
 * 事件类型及其代码
 */
public enum EventType {
    SHOW("0"),

    CLICK("1"),

    DOWNLOAD("2"),

    INSTALL("3"),

    ACTIVATE("4");

    private final String value;

    private EventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
