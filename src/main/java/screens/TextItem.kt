/*
 * A tappable suggestion of the AI screen: its text goes into the question field.
 */
package screens

class TextItem(@JvmField val text: String)
