/*
 * Holds the displayed phone list and the current search text as read-only state flows. Each query
 * change stores the text. It then replaces the list with the repository entries whose names
 * contain the text, ignoring case, or with the full list when the query is empty.
 */
package com.calvoria.smart.tag.phones_list.presentation

import androidx.lifecycle.ViewModel
import com.calvoria.smart.tag.phones_list.data.Phone
import com.calvoria.smart.tag.phones_list.data.PhonesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class PhonesViewModel @Inject constructor(
    private val phonesRepository: PhonesRepository
): ViewModel(){
    private val _phonesList = MutableStateFlow(listOf<Phone>())
    val phonesList = _phonesList.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery = _searchQuery.asStateFlow()

    init {
        _phonesList.update { phonesRepository.phones }
    }

    /**
     * For example, the query "PRO" keeps any name containing "pro", and clearing the query
     * restores all twenty entries.
     */
    fun searchQueryChange(newQuery: String){
        _searchQuery.update { newQuery }
        // A query of only spaces is non-empty, so it filters on those spaces.
        if (searchQuery.value.isNotEmpty()){
            // Filter the full list so that a shortened query can bring entries back
            _phonesList.update {
                phonesRepository.phones.filter {
                    it.phoneName.lowercase().contains(searchQuery.value.lowercase())
                }
            }
        }else _phonesList.update { phonesRepository.phones }
    }

}
