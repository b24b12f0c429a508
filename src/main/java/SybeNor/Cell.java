package SybeNor;

/**
 * An explosion; hits is its picture 0..2.
 */
final class Cell {
    int x, y;
    int hits;

    Cell(int _x, int _y, int _hits) {
        x = _x;
        y = _y;
        hits = _hits;
    }
}
