package com.talsaria.conjug

import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * The text without Arabic diacritics (tanwin, short vowels, shadda, sukun and the dagger alif), so
 * that a search matches with or without them.
 */
fun String.noTashkil(): String = replace(Regex("[\u064B-\u0652\u0670]"), "")

/**
 * Western digits turned into Arabic-Indic digits, e.g. "12" becomes "١٢".
 */
fun String.toArabicNumber(): String = map { if (it in '0'..'9') '\u0660' + (it - '0') else it }.joinToString("")

fun isEmailValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

/**
 * Requests the banner for free users; premium users see none.
 */
fun AdView.loadBanner() {
    if (MenuActivity.isPremium()) {
        visibility = View.GONE
    } else {
        loadAd(AdRequest.Builder().build())
        visibility = View.VISIBLE
    }
}
