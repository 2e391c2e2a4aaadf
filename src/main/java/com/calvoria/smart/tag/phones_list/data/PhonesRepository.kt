/*
 * Builds a fixed catalog of twenty phones, pairing each localized name with its matching drawable.
 * The catalog is built once per repository instance. PhonesViewModel uses the list as its initial
 * state and as the source it filters on every search query.
 */
package com.calvoria.smart.tag.phones_list.data

import android.app.Application
import com.calvoria.smart.tag.R
import javax.inject.Inject

/**
 * Names are resolved through the application context at construction, so a later locale change
 * shows up only in a new instance.
 */
class PhonesRepository @Inject constructor(private val application: Application){
    /**
     * This order is the on-screen order, and filtering keeps it. Each string and drawable on a
     * line must describe the same phone.
     */
    val phones = listOf(
        Phone(application.getString(R.string.phone_1), R.drawable.phone_1),
        Phone(application.getString(R.string.phone_2), R.drawable.phone_2),
        Phone(application.getString(R.string.phone_3), R.drawable.phone_3),
        Phone(application.getString(R.string.phone_4), R.drawable.phone_4),
        Phone(application.getString(R.string.phone_5), R.drawable.phone_5),
        Phone(application.getString(R.string.phone_6), R.drawable.phone_6),
        Phone(application.getString(R.string.phone_7), R.drawable.phone_7),
        Phone(application.getString(R.string.phone_8), R.drawable.phone_8),
        Phone(application.getString(R.string.phone_9), R.drawable.phone_9),
        Phone(application.getString(R.string.phone_10), R.drawable.phone_10),
        Phone(application.getString(R.string.phone_11), R.drawable.phone_11),
        Phone(application.getString(R.string.phone_12), R.drawable.phone_12),
        Phone(application.getString(R.string.phone_13), R.drawable.phone_13),
        Phone(application.getString(R.string.phone_14), R.drawable.phone_14),
        Phone(application.getString(R.string.phone_15), R.drawable.phone_15),
        Phone(application.getString(R.string.phone_16), R.drawable.phone_16),
        Phone(application.getString(R.string.phone_17), R.drawable.phone_17),
        Phone(application.getString(R.string.phone_18), R.drawable.phone_18),
        Phone(application.getString(R.string.phone_19), R.drawable.phone_19),
        Phone(application.getString(R.string.phone_20), R.drawable.phone_20)
    )
}
