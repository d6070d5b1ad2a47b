/*
 * Collects the data needed to create an account and gates it on age. Four text fields feed saved
 * state, and the birth date text is parsed into a Date whenever it changes. Continue stays
 * disabled until every field is filled and the date parses. On click, an age check either opens a
 * notice dialog or stores a NewUser in the shared UserViewModel and then calls onContinue, so the
 * next screen can read it. A second dialog shows the terms page full screen over the form.
 */
package com.elronix.identity.create_id

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.elronix.R
import com.elronix.identity.coppa.CoppaHelper
import com.elronix.identity.main.NewUser
import com.elronix.identity.main.UserViewModel
import com.elronix.identity.terms_of_use.TermsOfUse
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/**
 * Page loaded by the terms dialog over this form.
 */
internal const val TERMS_URL = "https://elronix.example/terms"

/**
 * The new user's names, date of birth (yyyy-MM-dd) and residence; continue keeps them in
 * [userViewModel] for the emailed code to create the account, unless the user is under 13.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CreateIdScreen(modifier: Modifier, userViewModel: UserViewModel, onBack: () -> Unit, onContinue: () -> Unit) {
    // Field texts use rememberSaveable, so they survive rotation and process recreation. The two
    // dialog flags below use plain remember, so both start closed again after recreation.
    var firstName by rememberSaveable { mutableStateOf("") }
    var lastName by rememberSaveable { mutableStateOf("") }
    var birthDate by rememberSaveable { mutableStateOf("") }
    var residence by rememberSaveable { mutableStateOf("") }
    var tooYoung by remember { mutableStateOf(false) }
    var terms by remember { mutableStateOf(false) }
    // Keyed on birthDate, so parsing reruns only when the text changes. LocalDate.parse takes
    // strict ISO form: "2000-01-05" becomes midnight of that day in the device zone. "2000-1-5" or
    // "2001-02-29" throws instead, and runCatching turns that into null, which keeps continue
    // disabled.
    val date = remember(birthDate) {
        runCatching { Date.from(LocalDate.parse(birthDate).atStartOfDay(ZoneId.systemDefault()).toInstant()) }.getOrNull()
    }

    Scaffold(modifier, topBar = {
        TopAppBar(title = { Text(stringResource(R.string.create_your_elronix_account)) }, navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
        })
    }) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(stringResource(R.string.create_id_description_1))
            OutlinedTextField(firstName, { firstName = it }, Modifier.fillMaxWidth(), singleLine = true,
                label = { Text(stringResource(R.string.first_name)) })
            OutlinedTextField(lastName, { lastName = it }, Modifier.fillMaxWidth(), singleLine = true,
                label = { Text(stringResource(R.string.last_name)) })
            // The birth date is trimmed on every keystroke, so stray spaces never reach parsing or
            // the stored NewUser.
            OutlinedTextField(birthDate, { birthDate = it.trim() }, Modifier.fillMaxWidth(), singleLine = true,
                label = { Text(stringResource(R.string.date_of_birth)) }, placeholder = { Text("YYYY-MM-DD") })
            OutlinedTextField(residence, { residence = it }, Modifier.fillMaxWidth(), singleLine = true,
                label = { Text(stringResource(R.string.residence)) },
                supportingText = { Text(stringResource(R.string.residence_note)) })
            Text(stringResource(R.string.create_id_info_description), style = MaterialTheme.typography.bodySmall)
            TextButton(onClick = { terms = true }) { Text(stringResource(R.string.term_of_use_description_compose)) }
            Button(
                onClick = {
                    if (CoppaHelper.isTooYoung(date)) tooYoung = true else {
                        // Names and residence are trimmed here, not while typing. This is set
                        // before onContinue so the next destination already finds it.
                        userViewModel.newUser = NewUser(firstName.trim(), lastName.trim(), birthDate, residence.trim())
                        onContinue()
                    }
                },
                enabled = firstName.isNotBlank() && lastName.isNotBlank() && date != null && residence.isNotBlank(),
                modifier = Modifier.fillMaxWidth()
            ) { Text(stringResource(R.string.continue_)) }
        }
    }

    // Either way of dismissing only clears the flag; the form keeps its values so the date can be
    // corrected.
    if (tooYoung) {
        AlertDialog(
            onDismissRequest = { tooYoung = false },
            confirmButton = { TextButton(onClick = { tooYoung = false }) { Text(stringResource(R.string.got_it)) } },
            title = { Text(stringResource(R.string.coppa_title)) },
            text = { Text(stringResource(R.string.coppa_description)) }
        )
    }
    if (terms) {
        // usePlatformDefaultWidth = false lets the dialog fill the screen instead of taking the
        // platform's default dialog width; back from the page just closes it.
        Dialog(onDismissRequest = { terms = false }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            TermsOfUse(Modifier.fillMaxSize(), TERMS_URL, onBack = { terms = false })
        }
    }
}
