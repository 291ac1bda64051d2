// Stand-in for the ML platform, which is the maker's and is served by no registry.
package com.norvatia.ml.wrapper.api.query;

/**
 * What a query answers; the platform hands on its text (toString).
 */
public interface QueryResponse {
}
