/*
 * Single callback; the fragments shown implement it by refetching their service data.
 */
package app.velnerex;

public interface RefreshListener {
    void onRefresh();
}
