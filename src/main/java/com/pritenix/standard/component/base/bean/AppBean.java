package com.pritenix.standard.component.base.bean;

/**
 * 应用基本信息（YhoApp.getBaseInfo 的类型）
 */
public class AppBean {
}
