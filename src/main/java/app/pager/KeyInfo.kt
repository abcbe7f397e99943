/*
 * The row a focused item belongs to, as PageStateUpdater records it (its name): the rows that keep
 * focus bookkeeping are the special sections of the home and catalogue screens.
 */
package app.pager

typealias KeyInfo = SpecialSection
