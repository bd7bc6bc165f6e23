package elleria.ui.programdetail

/**
 * Adds nothing to ProgramDetailActivity2.
 */
class ProgramDetailActivity : ProgramDetailActivity2()
