// Stand-in for the speechkit Recognition.
package com.nuance.speechkit;

public class Recognition {
    private final String text;

    Recognition(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
