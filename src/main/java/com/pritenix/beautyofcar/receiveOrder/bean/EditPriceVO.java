package com.pritenix.beautyofcar.receiveOrder.bean;

/**
 * The data EditPriceAndNumPopup is built with. The popup reads nothing from it yet.
 */
public class EditPriceVO {
}
