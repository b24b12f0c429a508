package SybeNor;

/**
 * A kind 14 block gone for now: score and level are the left and top
 * it stood at, timestamp the time it broke.
 */
final class ScoreStore {
    int score, level;
    long timestamp;

    ScoreStore(int _score, int _level, int _kind, long _timestamp) {
        score = _score;
        level = _level;
// _kind is always 14
        timestamp = _timestamp;
    }
}
