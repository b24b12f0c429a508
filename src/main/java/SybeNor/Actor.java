package SybeNor;

/**
 * A ball. Its slope is slopeY (vertical part) over slopeX
 * (horizontal part); fixedX and fixedY hold x and y in 8-bit fixed point.
 */
final class Actor {
    int x, y;
    int fixedX, fixedY;
    int speed;
    boolean stuck; // to the paddle
    int width, height;
    int kind; // 1 is a fire ball
    int slopeY;
    int slopeX;
    int direction; // 0=right,1=left
    int verticalDirection; // 0=down,1=up
    int paddleOffset; // from the paddle's middle, while stuck
    int cooldown; // steps before it can hit lastBlock again
    int lastBlock; // index of the last block hit

    /**
     * Fields not set here start at 0, so a new ball heads right and down, with no cooldown and no
     * offset.
     */
    Actor(int _x, int _y, int _speed, boolean _stuck, int _width,
          int _height, int _kind, int _slopeY, int _slopeX) {
        x = _x;
        y = _y;
        // The fixed-point copies start on the whole pixel with no fraction: x 74 gives fixedX 74
        // << 8 = 18944.
        fixedX = _x << 8;
        fixedY = _y << 8;
        speed = _speed;
        stuck = _stuck;
        width = _width;
        height = _height;
        kind = _kind;
        slopeY = _slopeY;
        slopeX = _slopeX;
    }
}
