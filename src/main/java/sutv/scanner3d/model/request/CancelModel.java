/*
 * Carries one int index, which is 0 until set, through a getter and a setter.
 */
package sutv.scanner3d.model.request;

public class CancelModel {
    private int idx;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }
}
