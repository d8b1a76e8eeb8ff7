/*
 * Mutable data holder for one dialogue entry that pairs source and target languages with their
 * texts.
 */
package zykj.com.translate.bean

data class DialogueItemBean
(
    var id: Int,
    var type: Int,
    var languageFrom:String,
    var languageTo:String,
    var strFrom:String,
    var strTo:String,
    var del:Int//已删除
)
