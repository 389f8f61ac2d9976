/*
 * Single-method callback that hands its implementer an int position.
 */
package sutv.scanner3d.listener;

public interface OnCancelModelListener {
    void onClicked(int position);
}
