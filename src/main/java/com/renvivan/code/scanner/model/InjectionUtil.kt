package com.renvivan.code.scanner.model

import androidx.lifecycle.ViewModelProvider

/**
 * Factories for the screens' ViewModels.
 */
object InjectionUtil {
    val qrFactory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
}
