// Stand-in for the dragon toolkit's WordAction: a word to add (action 1) or remove (action 2), stored with ObjectOutputStream.
package com.nuance.dragon.toolkit.core;

import org.pcollections.TreePVector;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class WordAction {
    private final String word;
    private final int action;

    public WordAction(String word, boolean add) {
        this.word = word;
        this.action = add ? 1 : 2;
    }

    public String getWord() {
        return word;
    }

    public int getAction() {
        return action;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WordAction && ((WordAction) o).action == action && ((WordAction) o).word.equals(word);
    }

    @Override
    public int hashCode() {
        return word.hashCode() * 31 + action;
    }

    public static void writeListTo(List<WordAction> list, ObjectOutputStream out) throws IOException {
        out.writeInt(list.size());
        for (WordAction a : list) {
            out.writeUTF(a.word);
            out.writeBoolean(a.action == 1);
        }
    }

    public static TreePVector<WordAction> readPersistentListFrom(ObjectInputStream in) throws IOException {
        TreePVector<WordAction> list = TreePVector.empty();
        for (int n = in.readInt(); n > 0; n--) {
            list = list.plus(new WordAction(in.readUTF(), in.readBoolean()));
        }
        return list;
    }
}
