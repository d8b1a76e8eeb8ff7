/*
 * Mutable data holder that pairs a language with an Int flag, dictation and pronunciation
 * booleans, and ch.
 */
package zykj.com.translate.bean

data class LanguageFlagBean(
    var language: String,
    var flag: Int,
    var dictation: Boolean,
    var pronunciation: Boolean,
    var ch: String
)
