/*
 * Lets this package use the labels package's mapper under its own name.
 */
package mapper

typealias AssetLabelsMapper = labels.AssetLabelsMapper
