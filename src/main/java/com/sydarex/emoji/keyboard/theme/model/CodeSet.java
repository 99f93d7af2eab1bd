/*
 * Holds a nested enum of 21 constants built from the letters K, M, C and T.
 */
package com.sydarex.emoji.keyboard.theme.model;

public final class CodeSet {

    public enum Code {
        K, M, C, T,
        KM, KC, MK, MC, CK, CM,
        KT, MT, CT,
        KMC, KCM, MKC, MCK, CKM, CMK,
        KMT, KMCT
    }
}
