/*
 * Adds a settable pinyin initial string to the index tag base, for abstract index entries that
 * must also supply getTarget.
 */
package com.pritenix.beautyofcar.receiveOrder.bean;

/**
 * 内容索引的汉字对应的首字母拼音
 */
public abstract class BaseIndexPinyinBean extends BaseIndexTagBean implements
        IIndexTargetInterface {

    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }
}
