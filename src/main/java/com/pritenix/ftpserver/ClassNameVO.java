/*
 * Serializable holder for one parsed class_name element: its name and the list of its item
 * name/value pairs. The parser sets an empty list before adding items.
 */
package com.pritenix.ftpserver;

import java.io.Serializable;
import java.util.List;

/**
 * 字段实体对象
 *
 */
public class ClassNameVO implements Serializable {

    private String className;
    private List<ClassValueVO> classValueVO;

    public ClassNameVO() {

    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<ClassValueVO> getClassValueVO() {
        return this.classValueVO;
    }

    public void setClassValueVO(List<ClassValueVO> classValueVO) {
        this.classValueVO = classValueVO;
    }

}
