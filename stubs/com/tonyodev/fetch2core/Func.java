// Stand-in for the Fetch download library (fetch2core): the callback that query results are handed to.
package com.tonyodev.fetch2core;

public interface Func<T> {
    void call(T result);
}
