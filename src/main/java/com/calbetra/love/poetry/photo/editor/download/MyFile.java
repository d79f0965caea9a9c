/*
 * Holds a download URL and the name to save the file under, both fixed when the object is built.
 */
package com.calbetra.love.poetry.photo.editor.download;

public class MyFile {

    private final String url;
    private final String name;

    public MyFile(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

}
