/*
 * Mutable holder for one integer x, y coordinate pair, set once by the constructor.
 */
package SybeNor;

final class Laser {
    int x, y;

    Laser(int _x, int _y) {
        x = _x;
        y = _y;
    }
}
