package SybeNor;

/**
 * A block. x is its kind, left and speed its place on the screen,
 * frame its state.
 */
final class Enemy {
    int x;
    int width, height;
    int left, speed;
    int frame;
    int baseY; // the left it was placed at
    boolean alive; // way of a kind 10 block, true=right
    long spawnTime;

    Enemy(int _x, int _width, int _height, int _left, int _speed, int _frame) {
        x = _x;
        width = _width;
        height = _height;
        left = _left;
        baseY = _left;
        speed = _speed;
        frame = _frame;
    }
}
