/*
 * Gson model of one speed-color entry: the JSON names k, v and c map to a text key, an integer
 * value and a color string, with plain getters and setters.
 */
package com.dalvanix.login.model;

import com.google.gson.annotations.SerializedName;

public class SpeedColor {

    @SerializedName("k")
    private String key;

    @SerializedName("v")
    private int value;

    @SerializedName("c")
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
