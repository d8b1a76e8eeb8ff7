// Stand-in for the dragon toolkit's ContentManager: the streams of ContentList's file and its sync notice.
package com.nuance.dragon.toolkit.grammar.content;

import com.nuance.dragon.toolkit.oem.api.FileManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ContentManager {
    /** a word list is in step with its new full list */
    void onSyncDone() {
    }

    static ObjectOutputStream createWriteStream(FileManager fileManager, String fileName) {
        try {
            return new ObjectOutputStream(fileManager.openFileForWriting(fileName));
        } catch (IOException e) {
            return null;
        }
    }

    static ObjectInputStream createReadStream(FileManager fileManager, String fileName) {
        try {
            return new ObjectInputStream(fileManager.openFileForReading(fileName));
        } catch (IOException e) {
            return null;
        }
    }
}
