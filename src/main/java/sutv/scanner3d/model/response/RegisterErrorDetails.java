/*
 * Wraps a map from string keys to lists of strings, storing and returning the same map object.
 */
package sutv.scanner3d.model.response;

import java.util.List;
import java.util.Map;

public class RegisterErrorDetails {
    private Map<String,List<String>> codes;

    public Map<String,List<String>> getCodes() {
        return codes;
    }

    public void setCodes(Map<String,List<String>> codes) {
        this.codes = codes;
    }
}
