package androidx.viewbinding;

import android.view.View;
import androidx.annotation.NonNull;

/**
 * Stand-in for androidx.viewbinding.ViewBinding (the view binding runtime, not served here):
 * the interface every generated binding class implements.
 */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
