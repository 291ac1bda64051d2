// Stand-in for the ML platform, which is the maker's and is served by no registry.
package com.norvatia.ml.wrapper.api;

/**
 * The platform's storage, handed to each query; nothing here uses it.
 */
public class Storage {
}
