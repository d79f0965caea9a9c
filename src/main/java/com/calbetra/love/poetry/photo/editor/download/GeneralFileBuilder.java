package com.calbetra.love.poetry.photo.editor.download;

/**
 * A file to download from url, named after the last part of its path.
 */
public class GeneralFileBuilder extends FileBuilder {

    private final String url;

    public GeneralFileBuilder(String url) {
        this.url = url;
    }

    @Override
    public void process() {
        String path = url.split("[?#]")[0];
        file = new MyFile(url, path.substring(path.lastIndexOf('/') + 1));
    }

}
