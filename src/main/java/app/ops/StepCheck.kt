/*
 * Skips to the group end unless shouldExecute accepts; e.g. changed 2 passes 0 and false.
 */
package app.ops

import R.Composer

object StepCheck : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if (!composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
            composer.skipToGroupEnd()
        }
    }
}
