/*
 * Calls process on the given builder once, as soon as it is constructed.
 */
package com.calbetra.love.poetry.photo.editor.download;

public class FileDirector {

  public FileDirector(FileBuilder myDownloadedFiles) {
     myDownloadedFiles.process();
  }

}
