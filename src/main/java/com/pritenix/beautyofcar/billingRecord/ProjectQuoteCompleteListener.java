/*
 * Declares one no-argument callback, onQuoteComplete, for implementers to receive.
 */
package com.pritenix.beautyofcar.billingRecord;

/**
 * 报价完成后会返回本接口
 */

public interface ProjectQuoteCompleteListener {
    void onQuoteComplete();
}
