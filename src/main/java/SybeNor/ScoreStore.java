package SybeNor;

/**
 * A kind 14 block gone for now: x and y are the place it stood at,
 * timestamp the time it broke.
 */
final class ScoreStore {
    int x, y;
    /**
     * Moved forward by the time the canvas was hidden, so that time does not count toward the
     * return.
     */
    long timestamp;

    ScoreStore(int _x, int _y, int _kind, long _timestamp) {
        x = _x;
        y = _y;
// _kind is always 14
        timestamp = _timestamp;
    }
}
