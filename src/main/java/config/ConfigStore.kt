/*
 * Declares ConfigStore, an empty class that holds no members or state.
 */
package config

class ConfigStore
