package SybeNor;

/**
 * A block of a kind; x and y are its place on the screen,
 * frame its state.
 */
final class Enemy {
    int kind;
    int width, height;
    int x, y;
    int frame;
    int baseX; // the x it was placed at
    boolean movingRight; // way of a kind 10 block
    long spawnTime;

    Enemy(int _kind, int _width, int _height, int _x, int _y, int _frame) {
        kind = _kind;
        width = _width;
        height = _height;
        x = _x;
        // Only x changes as a kind 10 block slides, so its range stays measured from the place it
        // was set at.
        baseX = _x;
        y = _y;
        frame = _frame;
    }
}
