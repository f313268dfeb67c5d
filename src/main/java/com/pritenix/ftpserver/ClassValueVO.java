package com.pritenix.ftpserver;

import java.io.Serializable;

/**
 * 字段值对象: one item of a class_name entry, its name and value.
 */
public class ClassValueVO implements Serializable {

    private String name;
    private String value;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
