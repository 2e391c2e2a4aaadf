/*
 * Exposes the onboarding pages as a read-only state flow, loading them once from the repository
 * when the view model is created.
 */
package com.calvoria.smart.tag.onboarding.presentation

import androidx.lifecycle.ViewModel
import com.calvoria.smart.tag.onboarding.data.Onboarding
import com.calvoria.smart.tag.onboarding.data.OnboardingRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class OnboardingViewModel @Inject constructor(
    onboardingRepository: OnboardingRepository
): ViewModel(){
    /**
     * The empty starting list is replaced inside init, before any caller can read the flow.
     */
    private val _onboardingList = MutableStateFlow(listOf<Onboarding>())
    val onboardingList = _onboardingList.asStateFlow()

    init {
        // This is the only write, so later repository changes never reach the flow.
        _onboardingList.update { onboardingRepository.getOnboarding() }
    }
}
