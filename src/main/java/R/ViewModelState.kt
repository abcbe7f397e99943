/*
 * The part of Compose's ComposerImpl that the copies in R reach and that is private in the real
 * class: the count of derived-state calculations under way (childrenComposing), which RefCounter
 * kind 0 raises and lowers, and the value that DelegatingTask's kinds above 0 hand back.
 */
package R

class ViewModelState(@JvmField var value: Any? = null) {
    @JvmField
    var reentryCount = 0

    fun currentValue(): Any? = value
}
