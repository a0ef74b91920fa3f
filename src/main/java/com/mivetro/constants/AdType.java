package com.mivetro.constants;

/**
 * The kinds of ad; the server gets the ordinal.
 */
public enum AdType {
    /**
     * Only append new kinds here: the server reads the ordinal, so Interstitial is 0.
     */
    Interstitial
}
