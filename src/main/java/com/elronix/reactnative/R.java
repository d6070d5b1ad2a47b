package com.elronix.reactnative;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
}
