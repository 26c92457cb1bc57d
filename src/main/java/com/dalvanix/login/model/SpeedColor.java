package com.dalvanix.login.model;

import g3.c_2;

/**
 * Plain holder. value is a primitive int, so it reads 0 until it is set.
 */
public class SpeedColor {

    @c_2("k")
    private String key;

    @c_2("v")
    private int value;

    @c_2("c")
    private String color;

    public String getColor() {
        return color;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
