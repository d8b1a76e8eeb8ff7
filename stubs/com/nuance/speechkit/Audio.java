// Stand-in for the speechkit Audio (synthesized speech; the stand-in has no sound).
package com.nuance.speechkit;

public class Audio {
    Audio() {
    }
}
