/*
 * Checks that creating the package by reflection loads its native library, then that the package
 * declares no module infos and gives null for the module by name, printing both.
 */
package com.jalderix.nitro.TurboScryptAndroid

import androidx.test.core.app.ApplicationProvider
import com.facebook.react.bridge.BridgeReactContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The example of README: does React Native's part for the package, as a host would, and prints what it got.
 */
@RunWith(RobolectricTestRunner::class)
class ReactHostExampleTest {
    /**
     * A loaded shared library appears by file name in the process's memory map; this needs /proc,
     * as on Linux.
     */
    private fun libraryLoaded() = File("/proc/self/maps").readText().contains("libTurboScryptCxxLib.so")

    @Test fun loadsItsLibraryDeclaresNoModulesAndReturnsNone() {
        // Checked before the class is touched, so the later true shows that creating the package
        // loads the library.
        assertFalse(libraryLoaded())
        val reactPackage = Class.forName(TurboScryptCxxLibPackage::class.java.name).getDeclaredConstructor().newInstance() as TurboScryptCxxLibPackage
        assertTrue(libraryLoaded())

        val infos = reactPackage.getReactModuleInfoProvider().getReactModuleInfos()
        val module = reactPackage.getModule("TurboScryptCxxLib", BridgeReactContext(ApplicationProvider.getApplicationContext()))
        println("TurboScryptCxxLibPackage module infos: $infos, getModule(\"TurboScryptCxxLib\"): $module")
        assertEquals(emptyMap<String, Any>(), infos)
        assertNull(module)
    }
}
