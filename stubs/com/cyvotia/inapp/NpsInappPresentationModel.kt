// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: the NPS in-app message as the renderer shows it.
package com.cyvotia.inapp

/**
 * An NPS (0-10 "how likely are you to recommend") in-app message. Colors are "#RRGGBB" or
 * "#AARRGGBB" strings. [report] is handed back with the user's answer so it can be reported.
 */
data class NpsInappPresentationModel(
    val ctaBackgroundColorHex: String,
    val backgroundColorHex: String,
    val labelQuestionText: String,
    val labelNotLikely: String,
    val labelExtremelyLikely: String,
    val imageUrl: String?,
    val labelDone: String,
    val labelAskMeAnotherTime: String,
    val report: Map<String, String>,
)
