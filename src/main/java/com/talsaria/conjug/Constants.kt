/*
 * Package-wide lookup tables: two maps keyed by the same thirteen pronoun strings, one giving a
 * person label and one a number label, plus an array of Roman numerals and a list of verb
 * identifiers. hashMapOf yields mutable maps shared by every reader in the package.
 */
package com.talsaria.conjug

/**
 * Keys must match exactly, diacritics included, since some pronouns are voweled and some not; a
 * mismatch returns null. The two hum-ma keys are told apart by a parenthesised tag.
 */
val categoryMap = hashMapOf("هو" to "الغائب", "هي" to "الغائبة", "أنتَ" to "المخاطب", "أَنْتُما" to "المخاطب/ة",
                            "نَحْنُ" to "المتكلّم", "أنتِ" to "المخاطبة", "هُمَا (مذ)" to "الغائب", "هُمَا (مؤ)" to "الغائبة",
                            "أنا" to "المتكلّم", "أَنْتُمْ" to "المخاطب", "أَنْتُنَّ" to "المخاطبة", "هُمْ" to "الغائب", "هُنَّ" to "الغائبة")

/**
 * Uses the same thirteen keys as categoryMap; the values are the Arabic terms for singular, dual
 * and plural.
 */
val numberMap = hashMapOf("هو" to "مُفْرَد", "هي" to "مُفْرَد", "أنتَ" to "مُفْرَد", "أَنْتُما" to "مُثَنَّى",
    "نَحْنُ" to "جَمْع", "أنتِ" to "مُفْرَد", "هُمَا (مذ)" to "مُثَنَّى", "هُمَا (مؤ)" to "مُثَنَّى",
    "أنا" to "مُفْرَد", "أَنْتُمْ" to "جَمْع", "أَنْتُنَّ" to "جَمْع", "هُمْ" to "جَمْع", "هُنَّ" to "جَمْع")

/**
 * Fifteen numerals with index 0 holding I, so index i gives the numeral for i+1; index 9, for
 * example, is X.
 */
val romanArray = arrayOf("I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII", "XIII", "XIV", "XV")

/**
 * Each entry is an identifier with a v- prefix.
 */
val mostUsedArray = arrayOf("v-kana", "v-qala", "v-dhahaba", "v-nala", "v-kawwana", "v-arafa", "v-zhanna", "v-ittakhadha", "v-shaahada",
        "v-jaaa", "v-araada", "v-istakhdama", "v-alfaa", "v-wahaba", "v-hakaa", "v-amila", "v-daa", "v-haawala",
        "v-saala", "v-massa", "v-saara", "v-taraka", "v-wada3a", "v-ana", "v-istamsaka", "v-fadia", "v-badaa",
        "v-bada", "v-saaada", "v-istazhhara", "v-istamaa", "v-azafa", "v-jaraa", "v-aasha", "v-itaqada",
        "v-addaa", "v-hasala", "v-kataba", "v-jalasa", "v-faqada", "v-dafaa", "v-ijtamaa", "v-shamila",
        "v-istamarra", "v-jabara", "v-taalama", "v-haala", "v-qaada", "v-fahima", "v-tabiaa", "v-qafa",
        "v-khalaqa", "v-tahaddatha", "v-qaraa", "v-rabaa", "v-mashaa", "v-faaza", "v-dhakara", "v-wajada",
        "v-sharaa", "v-khadama", "v-maata", "v-ablagha", "v-banaa", "v-baqiya", "v-saqata", "v-qalisa", "v-balagha",
        "v-qatala", "v-qawwama", "v-marra", "v-baa")
