package SybeNor;

/**
 * A ball. Its slope is animSpeed (vertical part) over colorIndex
 * (horizontal part); fixedX and fixedY hold x and y in 8-bit fixed point.
 */
final class Actor {
    int x, y;
    int fixedX, fixedY;
    int speed;
    boolean mirrored; // stuck to the paddle
    int width, height;
    int team; // 1 is a fire ball
    int animSpeed;
    int colorIndex;
    int direction; // 0=right,1=left
    int variant; // 0=down,1=up
    int hitCount; // offset on the paddle
    int frame; // hit cooldown
    int health; // last block hit

    Actor(int _x, int _y, int _speed, boolean _mirrored, int _width,
          int _height, int _team, int _animSpeed, int _colorIndex) {
        x = _x;
        y = _y;
        fixedX = _x << 8;
        fixedY = _y << 8;
        speed = _speed;
        mirrored = _mirrored;
        width = _width;
        height = _height;
        team = _team;
        animSpeed = _animSpeed;
        colorIndex = _colorIndex;
    }
}
