package app.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.zendenex.ui.UiObserver
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One-shot LiveData: each value set reaches the observers once (UiObserver kind 0 forwards it
 * only while [m] is pending). [kind] is the switch the callers construct it with.
 */
open class SingleLiveEvent<T>(val kind: Int = 0) : MutableLiveData<T>() {

    val m = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, UiObserver(0, this, observer))
    }

    override fun setValue(value: T?) {
        m.set(true)
        super.setValue(value)
    }
}
