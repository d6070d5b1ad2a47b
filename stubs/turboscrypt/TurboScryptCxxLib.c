/*
 * Stand-in for the native library of the React Native package
 * (com.jalderix.nitro.TurboScryptAndroid.TurboScryptCxxLibPackage), whose real C++ code is not part
 * of this project. It is a plain loadable library with no functions, built by the build with the
 * machine's gcc into target/native/libTurboScryptCxxLib.so, so that
 * System.loadLibrary("TurboScryptCxxLib") succeeds under Robolectric (surefire puts target/native on
 * java.library.path).
 */
