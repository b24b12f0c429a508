/*
 * Mutable holder pairing an integer x, y position with an uninterpreted integer kind.
 */
package SybeNor;

final class PowerDrop {
    int x, y;
    int kind;

    PowerDrop(int _x, int _y, int _kind) {
        x = _x;
        y = _y;
        kind = _kind;
    }
}
