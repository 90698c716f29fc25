/*
 * Describes one upload: PostFormBuilder sends the file's content in a part named formName, with
 * fileName as the file name sent.
 */
package com.elrorio.library.http;

import java.io.File;

/**
 * 上传文件
 */
public class FormFile {
    private String fileName;
    private File file;
    private String formName;

    public FormFile(String fileName, File file, String formName) {
        this.fileName = fileName;
        this.file = file;
        this.formName = formName;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }

    public String getFormName() {
        return formName;
    }
}
