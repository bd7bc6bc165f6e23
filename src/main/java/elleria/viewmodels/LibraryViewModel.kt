/*
 * Exposes the premium level as LiveData. It registers with PremiumManager when constructed, writes
 * each new level into position, and unregisters in onCleared so the manager drops this view model.
 */
package elleria.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import org.koin.android.ext.android.get

import elleria.library.manager.PremiumManager

class LibraryViewModel(application: Application) : AndroidViewModel(application), PremiumManager.PremiumChangeListener {

    /**
     * Holds -1 until the first level change arrives.
     */
    private val position = MutableLiveData<Int>(-1)

    private val manager: PremiumManager by lazy {
        application.get<PremiumManager>()
    }

    init {
        manager.addListener(this)
    }

    override fun onPremiumLevelChanged(oldLevel: Int, newLevel: Int) {
        // LiveData.setValue must run on the main thread, so the listener callback has to arrive
        // there.
        position.value = newLevel
    }

    fun getPosition() = position

    override fun onCleared() {
        manager.removeListener(this)
        super.onCleared()
    }
}
