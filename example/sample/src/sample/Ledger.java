/*
 * Declares an order record, taking an item and quantity, and a total.
 */
package sample;

/** Where the orders are written down. */
public interface Ledger {

    void record(String item, int quantity);

    int total();
}
