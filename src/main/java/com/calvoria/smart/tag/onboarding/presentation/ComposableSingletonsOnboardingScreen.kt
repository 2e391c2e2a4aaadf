/*
 * Supplies a shared composable row slot that renders the localized back label.
 */
package com.calvoria.smart.tag.onboarding.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calvoria.smart.tag.R

/**
 * The text color is the Material 3 scheme's onPrimary, so it contrasts with a primary-colored
 * background.
 */
internal val lambda1: @Composable RowScope.() -> Unit = { Text(text = stringResource(id = R.string.back), color = MaterialTheme.colorScheme.onPrimary) }
