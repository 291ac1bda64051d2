// Stand-in for the ML platform, which is the maker's and is served by no registry.
package com.norvatia.ml.wrapper.exception;

public enum StatusCode {
	BAD_REQUEST
}
