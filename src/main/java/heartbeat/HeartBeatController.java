/*
 * Declares parsing of a scope string into one of four collection scopes, each with a fixed code
 * from 0 to 3.
 */
package heartbeat;

public interface HeartBeatController {

    CollectionScope parseScope(String scopeString);

    enum CollectionScope {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int code;

        CollectionScope(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
