// Stand-in for the dragon toolkit's FileManager: the files of one folder.
package com.nuance.dragon.toolkit.oem.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileManager {
    private final File dir;

    public FileManager(File dir) {
        this.dir = dir;
    }

    public void delete(String name) {
        new File(dir, name).delete();
    }

    public OutputStream openFileForWriting(String name) throws IOException {
        return new FileOutputStream(new File(dir, name));
    }

    public InputStream openFileForReading(String name) throws IOException {
        return new FileInputStream(new File(dir, name));
    }
}
