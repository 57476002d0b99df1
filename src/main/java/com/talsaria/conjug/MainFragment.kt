package com.talsaria.conjug

/**
 * Argument bundle keys, private to this file, so they don't clash.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
