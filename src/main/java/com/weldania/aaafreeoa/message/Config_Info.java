/*
 * A single configuration key and value pair, delivered as a list in Message_3002.
 */
package com.weldania.aaafreeoa.message;

public class Config_Info {
    public String confMark;
    public String confValue;
}
