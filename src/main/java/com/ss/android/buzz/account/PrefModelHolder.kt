/*
 * Keeps a single BuzzPrefModel in the companion object and routes flag writes through its
 * BooleanProperty objects. The model stores values under a fixed preference name. It reports
 * migration version 1, and its onMigrate is empty, so a version change runs no migration steps.
 * Five flags are declared, but only the logout and language-selection flags have getters.
 */
package com.ss.android.buzz.account

import android.annotation.SuppressLint
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel

class PrefModelHolder {

    companion object PrefAccessor {

        @SuppressLint("StaticFieldLeak")
        private val prefModel = BuzzPrefModel();

        fun getPrefModel() : BuzzPrefModel {
            return prefModel;
        }

        fun setEverSelectLanguage(value : Boolean) {
            getPrefModel().getEverSelectLanguage().setValue(value);
        }

        /**
         * Called with false once the account logs out: the model then records that a logout
         * happened.
         */
        fun setEnabled(enabled : Boolean) {
            // The stored flag is the inverse of the argument. setEnabled(false) writes true to
            // key_ever_logout, and setEnabled(true) writes false.
            getPrefModel().getEverLogout().setValue(!enabled)
        }

        class BuzzPrefModel : MultiProcessSharedPrefModel() {

            override fun getPrefName(): String {
                return "buzz__pref_model"
            }

            override fun getMigrationVersion(): Int {
                return 1
            }

            /**
             * Intentionally empty: no stored keys are moved or cleared for any oldVersion.
             */
            override fun onMigrate(oldVersion: Int) {
            }

            private var everLogout = BooleanProperty("key_ever_logout", false)

            private var everSelectLanguage = BooleanProperty("key_ever_select_language", false)

            private var everCheckSelectLanguage = BooleanProperty("key_ever_check_select_language", false)

            private var everCleanCache151 = BooleanProperty("key_ever_clean_cache_151", false)

            /**
             * This is the only flag that defaults to true, so it reads true until something stores
             * false.
             */
            private var firstLaunchFeed = BooleanProperty("key_first_launch_feed", true)


            fun getEverLogout(): BooleanProperty {
                return everLogout
            }

            fun getEverSelectLanguage(): BooleanProperty {
                return everSelectLanguage
            }
        }
    }
}
