package wd;

import javax.inject.Provider;

/**
 * The generated factories' name for a javax.inject.Provider: a source of one type of value.
 */
public interface a_2<T> extends Provider<T> {
}
