package com.mivetro.constants;

/**
 * InterstitialActivity reads FileName; renaming it means the ad image no longer arrives.
 */
public class Constants {
    /** The intent extra that carries the path of the downloaded ad image. */
    public static final String FileName = "FileName";
    /** How long a failed ad request waits before it is sent again, in ms. */
    public static final long DelayRepeatRequest = 5000;
}
