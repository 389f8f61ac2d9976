/*
 * Callback with no arguments, signalled through its one method, onRequested.
 */
package sutv.scanner3d.listener;

public interface OnOpenPurchaseListener  {
    void onRequested();
}
