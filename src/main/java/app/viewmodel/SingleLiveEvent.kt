package app.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.zendenex.ui.UiObserver
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One-shot LiveData: each value set reaches the observers once (UiObserver kind 0 forwards it
 * only while [pending] is pending). [kind] is stored but never read.
 */
open class SingleLiveEvent<T>(val kind: Int = 0) : MutableLiveData<T>() {

    val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, UiObserver(0, this, observer))
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}
