/*
 * The remote end the player may be linked to (a device playing the stream for it), as far as the
 * player screen needs it: taking its listener off again when the screen goes.
 */
package media

interface ControllerHandle {
    fun unregister(listener: Any?)
}
