// Stand-in for the dragon toolkit's WordList: a word list that hands out its changes through iterators.
package com.nuance.dragon.toolkit.core;

import java.util.Iterator;

public abstract class WordList {
    public abstract boolean fullUpdateRequired();

    public abstract int getAcceptedChecksum();

    public abstract WordIterator getFullIterator();

    public abstract WordIterator getModifiedIterator();

    public interface WordIterator extends Iterator<WordAction> {
        void acceptChanges();

        void discardChanges();

        int getCount();

        int getChecksum();
    }
}
