package com.google.ads;

/**
 * STAND-IN for the old Google ads SDK (com.google.ads), which no registry serves: an ad that
 * reports to an AdListener.
 */
public interface Ad {
}
