/*
 * Hosts the Compose UI: inside the theme it creates one navigation controller and starts the
 * NavHost at SPEND_GRAPH, whose start destination is the spend home.
 */
package com.elronix.spend

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.elronix.core.theme.ElronixTheme

/**
 * The SDK's screen host: the spend graph, which nests the sign-in graph.
 */
class SpendActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ElronixTheme {
                // rememberNavController keeps this controller across recompositions, and the spend
                // graph and its nested sign-in graph all navigate with this one instance.
                val navController = rememberNavController()
                NavHost(navController, startDestination = SPEND_GRAPH) {
                    spendGraph(navController)
                }
            }
        }
    }
}
