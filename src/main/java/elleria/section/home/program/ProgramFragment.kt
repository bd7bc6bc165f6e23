/*
 * Concrete ProgramFragmentBase built by newInstance; onPeriodChanged ignores its argument.
 */
package elleria.section.home.program

class ProgramFragment : ProgramFragmentBase() {
    fun onPeriodChanged(period: String) { /* no-op */ }
}
