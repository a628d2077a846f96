/*
 * Holds one name string that setName can replace after construction; null is accepted.
 */
package com.tuya.smart.common;

public class MutableName {

    public MutableName(String name){
        this.name =name;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
