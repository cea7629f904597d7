/*
 * An empty ViewModel with no state or methods of its own.
 */
package com.lordafen.aepssdk.ui.action

import androidx.lifecycle.ViewModel

class ActionViewModel : ViewModel()
