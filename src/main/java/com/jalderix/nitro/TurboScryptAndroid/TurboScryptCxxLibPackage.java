/*
 * Registers a React Native package that loads the native TurboScryptCxxLib library once, when the
 * class is first initialized, and offers no Java modules.
 */
package com.jalderix.nitro.TurboScryptAndroid;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.HashMap;

public class TurboScryptCxxLibPackage extends TurboReactPackage {
  static {
    // A missing library makes this throw UnsatisfiedLinkError, failing class initialization.
    System.loadLibrary("TurboScryptCxxLib");
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return () -> new HashMap<>();
  }

  @Override
  public NativeModule getModule(String name, ReactApplicationContext reactContext) {
    // Returns null for every name, matching the empty module info map.
    return null;
  }
}
