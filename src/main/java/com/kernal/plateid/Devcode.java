/*
 * Holds one public constant string, DEVCODE, read statically without creating an instance.
 */
package com.kernal.plateid;

public class Devcode {

    // 车牌识别开发码
    public static final String DEVCODE = "YOUR_DEVCODE";

}
