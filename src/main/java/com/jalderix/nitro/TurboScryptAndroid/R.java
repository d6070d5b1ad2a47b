package com.jalderix.nitro.TurboScryptAndroid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
}
