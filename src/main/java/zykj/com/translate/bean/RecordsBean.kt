/*
 * Mutable record of one translation, holding both languages, the source text, the result and an
 * Int collection value.
 */
package zykj.com.translate.bean

data class RecordsBean(var languageFrom:String,var languageTo:String,
                       var from:String,var result:String,var collection:Int
)
