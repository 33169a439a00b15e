/*
 * Routes the launcher start. With no stored profile it starts X_FirstInstallActivity for a result
 * and opens PrimaryActivity only if that returns RESULT_OK. Otherwise it goes straight to
 * PrimaryActivity, and on every path this activity finishes itself.
 */
package com.brirotix.volumebutler.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.brirotix.volumebutler.storage.ProfileStore

/** The launcher entry: the first-install wizard while no profile is stored, then the main screen. */
class InitActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null state means the activity is being recreated after the wizard or main screen
        // was already started, so starting one again would open it twice.
        if (savedInstanceState != null) return
        if (ProfileStore.getProfiles(this).isEmpty()) {
            startActivityForResult(Intent(this, X_FirstInstallActivity::class.java), FIRST_INSTALL)
        } else {
            openMain()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FIRST_INSTALL && resultCode == RESULT_OK) openMain() else finish()
    }

    private fun openMain() {
        startActivity(Intent(this, PrimaryActivity::class.java))
        finish()
    }

    companion object {
        private const val FIRST_INSTALL = 1
    }
}
