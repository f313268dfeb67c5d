package com.pritenix.beautyofcar.receiveOrder.view;

/**
 * Kept for the field BillingRecordFragment declares; nothing builds or reads one.
 */
public class LoadingMenu {
}
