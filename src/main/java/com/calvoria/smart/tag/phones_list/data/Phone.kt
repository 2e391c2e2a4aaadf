/*
 * Describes one phone entry: its display name and drawable resource id.
 */
package com.calvoria.smart.tag.phones_list.data

import androidx.annotation.DrawableRes

data class Phone(
    val phoneName: String,
    @DrawableRes val image: Int
)
