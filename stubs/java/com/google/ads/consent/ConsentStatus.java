package com.google.ads.consent;

/**
 * Stand-in for Google's consent library (com.google.ads.consent), which no registry here serves.
 */
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
