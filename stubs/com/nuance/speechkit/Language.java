// Stand-in for the speechkit Language.
package com.nuance.speechkit;

public class Language {
    public Language(String code) {
    }
}
