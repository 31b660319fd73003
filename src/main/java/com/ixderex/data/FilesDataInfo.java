/*
 * Mutable holder for a name and a url. Both stay null until set, and the class adds no checks or
 * behaviour beyond its accessors.
 */
package com.ixderex.data;

/**
 * ParmUtil.modelFileMore 中 "files" 的一项
 */
public class FilesDataInfo {
    private String name;
    private String url;

    public FilesDataInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
