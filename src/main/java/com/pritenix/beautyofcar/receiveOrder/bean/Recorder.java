package com.pritenix.beautyofcar.receiveOrder.bean;

/**
 * A voice note: the recorded file's path (or its URL once uploaded) and its length in seconds.
 */
public class Recorder {
    private String fileName;
    private float time;

    public Recorder(String fileName, float time) {
        this.fileName = fileName;
        this.time = time;
    }

    public String getFileName() {
        return fileName;
    }

    public float getTime() {
        return time;
    }
}
