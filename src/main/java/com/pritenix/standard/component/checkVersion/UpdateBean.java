/*
 * Holds one version record, with setters for all five fields but getters only for url, name and
 * imageIds. toString prints every field, null ones as "null".
 */
package com.pritenix.standard.component.checkVersion;

/**
 * 新版本信息（来自版本文件）：下载地址、安装包名、通知图标、说明和版本号
 */
public class UpdateBean {
    private String url;
    private String name;
    /**
     * Boxed so that an absent value can stay null.
     */
    private Integer imageIds;
    private String content;
    private Integer versionId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null imageIds comes back as 0, so callers that store the primitive int never unbox null.
     */
    public int getImageIds() {
        return imageIds == null ? 0 : imageIds;
    }

    public void setImageIds(Integer imageIds) {
        this.imageIds = imageIds;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setVersionId(Integer versionId) {
        this.versionId = versionId;
    }

    @Override
    public String toString() {
        return "UpdateBean{" +
                "url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", imageIds=" + imageIds +
                ", content='" + content + '\'' +
                ", versionId=" + versionId +
                '}';
    }
}
