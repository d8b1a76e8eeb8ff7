// Stand-in for the dragon toolkit's InterpretedRecognitionCombiner.
package com.nuance.dragon.toolkit.recognition;

public interface InterpretedRecognitionCombiner {
    InterpretedRecognition combine(InterpretedRecognition local, InterpretedRecognition remote) throws InterpretException;
}
