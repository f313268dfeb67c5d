/*
 * Declares getTarget, the single method an index entry implements to return its index string.
 */
package com.pritenix.beautyofcar.receiveOrder.bean;

/**
 * 获得内容索引名的方法
 */
public interface IIndexTargetInterface {

    String getTarget();
}
