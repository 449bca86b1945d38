package free.Malyalamvideostatus;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message, shown while a list or an ad loads. The caller dismisses it once the
 * wait is over.
 */
public class LoadingAdDialog extends ProgressDialog {

    public LoadingAdDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setIndeterminate(true);
    }
}
