package com.calbetra.love.poetry.photo.editor.download;

/**
 * Builds a MyFile; FileDirector runs process(), then getFile() gives the result.
 */
public abstract class FileBuilder {

    protected MyFile file;

    public abstract void process();

    public MyFile getFile() {
        return file;
    }

}
