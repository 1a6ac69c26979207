// Minimal shape of the screen whose text ObserverDispatcher branch 0 clears; its origin is not in this repo.
package f2

import android.widget.TextView

class GameScreen(val textView: TextView)
