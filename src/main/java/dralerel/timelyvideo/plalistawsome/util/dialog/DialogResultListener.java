package dralerel.timelyvideo.plalistawsome.util.dialog;

import java.util.EventListener;

/**
 * Receives each dialog's outcome, keyed by the tag the fragment was shown with.
 */
public interface DialogResultListener extends EventListener {

    /**
     * Result of Dialog
     *
     * @param dialogTag tag of dialog fragment
     * @param result    -1 if user clicked positive button; position of list item if user select item; -2 if user clicked negative button; trimmed input string from input dialog; any object
     */
    void onResult(String dialogTag, Object result);
}
