/*
 * Reuses RediffsSection unchanged with the given view and optional listener.
 */
package elleria.ui.programdetail

import android.view.View

class RelatedNewsHolder internal constructor(view: View, listener: RediffsSection.RediffClickListener?) : RediffsSection(view, listener)
