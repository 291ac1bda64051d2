// Stand-in for the ML platform, which is the maker's and is served by no registry.
package com.norvatia.ml.wrapper.api;

import com.norvatia.ml.wrapper.exception.MLException;

/**
 * A setter that may fail with MLException.
 */
@FunctionalInterface
public interface BiConsumer<T, U> {
	void accept(T t, U u) throws MLException;
}
