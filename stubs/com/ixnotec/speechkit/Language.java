// Stand-in for the speechkit Language.
package com.ixnotec.speechkit;

public class Language {
    public Language(String code) {
    }
}
