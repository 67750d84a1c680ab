package com.renvatro.android.smartpanicsNG.domain;

/**
 * A file to download: a name, the local path, the url, and a flag (1 = replace the local copy).
 */
public class DownloadItem {
    private final String name;
    private final String path;
    private final String url;
    private final int overwrite;

    public DownloadItem(String name, String path, String url, int overwrite) {
        this.name = name;
        this.path = path;
        this.url = url;
        this.overwrite = overwrite;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public int getOverwrite() {
        return overwrite;
    }
}
